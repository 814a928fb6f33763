/*
 * Album modes select, rename, delete; ordinal() follows declaration order.
 */
package solmenia.app.photovault.enums;

public enum TypeModeAlbum {
    select,
    rename,
    delete
}
