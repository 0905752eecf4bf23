/*
 * Defines the schema shared by the clip repository and mapper: table and column names, key-value
 * store keys, and the statements that build a fresh database. The constructor registers initial
 * key-value entries, sets schema version 1, and queues statements that create a group table and an
 * item table and then seed two groups. Each queued entry is an Object array holding the SQL and,
 * when the SQL has placeholders, the String arguments bound to them. Subclasses inherit the
 * protected names and the SQL fragment constants, so every query they assemble refers to the
 * columns created here.
 */
package jp.selmelor.slideclipboardpro.db;

import android.util.Base64;

import jp.selmelor.base.db.BaseDatabase;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slideclipboardpro.data.App;

public class ClipDbBase extends BaseDatabase {

    /**
     * Table and column names are resolved once, when the class is initialized, through
     * StringHelper.decode. The create statements below and every query in the subclasses are built
     * from these fields, so a change here changes every statement, including those run against
     * existing databases.
     */
    protected static final String groupTable = StringHelper.decode("");
    protected static final String itemTable = StringHelper.decode("");
    protected static final String groupNameColumn = StringHelper.decode("");
    protected static final String groupOrderColumn = StringHelper.decode("");
    protected static final String groupEnabledColumn = StringHelper.decode("");
    protected static final String groupCreatedColumn = StringHelper.decode("");
    protected static final String idColumn = StringHelper.decode("");
    protected static final String groupIdColumn = StringHelper.decode("");
    protected static final String textColumn = StringHelper.decode("");
    protected static final String updatedColumn = StringHelper.decode("");
    protected static final String useCountColumn = StringHelper.decode("");
    protected static final String lastUsedColumn = StringHelper.decode("");
    protected static final String passwordColumn = StringHelper.decode("");
    protected static final String packageColumn = StringHelper.decode("");
    protected static final String classColumn = StringHelper.decode("");
    protected static final String inputTypeColumn = StringHelper.decode("");
    protected static final String eventTypeColumn = StringHelper.decode("");

    /**
     * Keys of entries in the key-value store, reusing the ZERO to THREE constants as key names:
     * the Base64 encryption key, the encryption flag, the last-check timestamp and the first-run
     * flag.
     */
    protected static final String secretKeyPref = ZERO;
    protected static final String encryptionFlagKey = ONE;
    protected static final String lastCheckKey = TWO;
    protected static final String initFlagKey = THREE;

    public ClipDbBase() {
        // key used to encrypt the stored clip texts
        addInitialValue(secretKeyPref, Base64.encodeToString(jp.selmelor.base.crypto.Crypto.generateKey().getEncoded(), Base64.DEFAULT));
        // The encryption flag starts as ZERO; ClipRepository.isEncryptionEnabled reports true only
        // after enableEncryption stores ONE.
        addInitialValue(encryptionFlagKey, ZERO);

        // Schema version handed to the base class; the create statements below describe this
        // version.
        version = 1;

        // Group table: autoincrement id, name, and creation time and order that default to ZERO,
        // plus an enabled column that defaults to ONE. ClipRecordMapper stores enabled as 0 and
        // disabled as 1.
        initialStatements.add(new Object[]{CREATE_TABLE + groupTable + OPEN_PAREN +
                idColumn + INTEGER + PRIMARY_KEY + AUTOINCREMENT + COMMA +
                groupNameColumn + TEXT + COMMA +
                groupCreatedColumn + INTEGER + DEFAULT + ZERO + COMMA +
                groupOrderColumn + INTEGER + DEFAULT + ZERO + COMMA +
                groupEnabledColumn + INTEGER + DEFAULT + ONE + CLOSE_PAREN
        });

        // Item table: text holds the encrypted, Base64-encoded clip, and the updated column holds
        // ClipItem.sortOrder. The package, class, input type and event type columns hold the
        // context that findItemsForNode matches against.
        initialStatements.add(new Object[]{CREATE_TABLE + itemTable + OPEN_PAREN +
                idColumn + INTEGER + PRIMARY_KEY + AUTOINCREMENT + COMMA +
                groupIdColumn + INTEGER + COMMA +
                textColumn + TEXT + COMMA +
                updatedColumn + INTEGER + COMMA +
                useCountColumn + INTEGER + COMMA +
                lastUsedColumn + INTEGER + COMMA +
                passwordColumn + INTEGER + DEFAULT + ZERO + COMMA +
                packageColumn + TEXT + COMMA +
                classColumn + TEXT + COMMA +
                inputTypeColumn + INTEGER + DEFAULT + ZERO + COMMA +
                eventTypeColumn + INTEGER + DEFAULT + ZERO + CLOSE_PAREN
        });

        // Seeds two groups with fixed ids. ZERO is the auto-complete group, which the
        // auto-complete methods query and loadGroups skips, and ONE is the clipboard group that
        // the history limit queries use. Each name is a localized string bound to the placeholder,
        // so App.getContext() must be available when the constructor runs.
        initialStatements.add(new Object[]{INSERT_INTO + groupTable + OPEN_PAREN + idColumn + COMMA + groupNameColumn + CLOSE_PAREN + VALUES + OPEN_PAREN + ZERO + COMMA + PLACEHOLDER + CLOSE_PAREN, new String[]{App.getContext().getString(jp.selmelor.slideclipboardpro.R.string.tab_title_auto_complete)}});
        initialStatements.add(new Object[]{INSERT_INTO + groupTable + OPEN_PAREN + idColumn + COMMA + groupNameColumn + CLOSE_PAREN + VALUES + OPEN_PAREN + ONE + COMMA + PLACEHOLDER + CLOSE_PAREN, new String[]{App.getContext().getString(jp.selmelor.slideclipboardpro.R.string.tab_title_clipboard)}});
    }

}
