/*
 * Tells observers that the app configuration changed, through a lazily created shared instance.
 * configAppChanged just calls notifyObservers, which invokes onConfigChanged on each registered
 * observer in registration order. The call carries no data about what changed.
 */
package solmenia.app.photovault.observable;

import solmenia.app.photovault.interfaces.ConfigAppRepositoryObserver;

import java.util.ArrayList;

public class ConfigAppRepository {
    public static ConfigAppRepository instance;
    public final ArrayList<ConfigAppRepositoryObserver> observers;

    public static synchronized ConfigAppRepository getInstance() {
        if (instance == null)
            instance = new ConfigAppRepository();
        return instance;
    }

    public ConfigAppRepository() {
        this.observers = new ArrayList<>();
    }

    public void registerObserver(ConfigAppRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    public void removeObserver(ConfigAppRepositoryObserver observer) {
        // Unlike registerObserver, this has no contains check; ArrayList.remove drops the first
        // match and does nothing when the observer is absent.
        this.observers.remove(observer);
    }

    public void notifyObservers() {
        for (ConfigAppRepositoryObserver observer : observers) {
            observer.onConfigChanged();
        }
    }

    public void configAppChanged() {
        notifyObservers();
    }
}
