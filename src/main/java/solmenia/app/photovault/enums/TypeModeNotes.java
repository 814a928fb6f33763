/*
 * Notes modes select and delete; ordinal() follows declaration order.
 */
package solmenia.app.photovault.enums;

public enum TypeModeNotes {
    select,
    delete
}
