// Replaces SQLCipher's SupportOpenHelperFactory (one copy of the class is built; this one wins): SQLCipher's native
// library does not load on the JVM host, so the database is plain SQLite through androidx.sqlite's framework helper.
package net.zetetic.database.sqlcipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    /** The passphrase is not used: the file is not encrypted. */
    public SupportOpenHelperFactory(byte[] password) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // A file SQLCipher encrypted will not open through this plain helper.
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
