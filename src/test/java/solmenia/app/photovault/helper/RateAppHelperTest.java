package solmenia.app.photovault.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** RateAppHelper: the review is asked for on every second call, and the caller always goes on. */
@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    /** Gives RateAppHelper a fake review manager that counts the review flows it launches. */
    public static FakeReviewManager countingReviews(Activity activity, AtomicInteger reviews) {
        FakeReviewManager manager = new FakeReviewManager(activity) {
            @Override
            public Task<Void> launchReviewFlow(Activity from, ReviewInfo reviewInfo) {
                reviews.incrementAndGet();
                return super.launchReviewFlow(from, reviewInfo);
            }
        };
        RateAppHelper.INSTANCE.setManager(manager);
        return manager;
    }

    @Test
    public void everySecondCallLaunchesTheReviewOnceItsInfoIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AtomicInteger reviews = new AtomicInteger();
        AtomicInteger goOn = new AtomicInteger();
        FakeReviewManager manager = countingReviews(activity, reviews);
        Runnable ask = () -> RateAppHelper.INSTANCE.askForReview(activity, () -> {
            goOn.incrementAndGet();
            return Unit.INSTANCE;
        });

        ask.run();
        ask.run(); // second call, but no review info loaded: the caller goes on at once
        assertEquals(0, reviews.get());
        assertEquals(2, goOn.get());

        RateAppHelper.INSTANCE.setReviewInfo(manager.requestReviewFlow().getResult());
        ask.run();
        assertEquals(0, reviews.get());
        ask.run();
        assertEquals(1, reviews.get());
        ShadowLooper.idleMainLooper(); // the caller goes on once the review flow completes
        assertEquals(4, goOn.get());
    }
}
