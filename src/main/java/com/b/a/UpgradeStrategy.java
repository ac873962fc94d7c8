package com.b.a;

/**
 * What the open helper does with the stored rows when the schema version changes.
 */
public enum UpgradeStrategy {
    /** Rows are read out, the tables dropped and re-created, and the rows written back. */
    BACKUP_RESTORE,
}
