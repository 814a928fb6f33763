package solmenia.app.photovault.enums;

/**
 * Extension given to the files the vault saves: photos are written as JPEG, videos as MP4.
 */
public enum FileExtension {
    image("jpg"),
    video("mp4");

    private final String value;

    FileExtension(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
