/*
 * Same three cases as MediaRepositoryObserver's callbacks: deleted, imported, updated.
 */
package solmenia.app.photovault.enums;

public enum TypeNotifyMedia {
    deleted,
    imported,
    updated
}
