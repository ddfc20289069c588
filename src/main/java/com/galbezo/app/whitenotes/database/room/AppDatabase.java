/*
 * Defines the app's Room database over the note, category and task tables at schema version 5,
 * with a type converter for dates. getInstance lazily builds one process-wide instance of the
 * Notes.db file, registers four hand-written migrations and allows queries on the main thread.
 * Room chains the migrations to bring an older file up to version 5. Together they replace a
 * single data_table with three tables, add cloud id and position columns, switch every primary key
 * from auto-increment integers to text ids, and finally add note formatting columns.
 */
package com.galbezo.app.whitenotes.database.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;

/**
 * Raising the version needs a new Migration in the builder, because no destructive fallback is set
 * and Room will not open a file it has no migration path for.
 */
@Database(entities = {Note.class, Category.class, Task.class}, version = 5, exportSchema = false)
@TypeConverters({DateTimeTypeConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    // Once built, the same instance is returned for every later context.
    public static AppDatabase getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // Room applies the migrations in order from the file's stored version, so a version 2 file
        // runs 2_3, then 3_4, then 4_5.
        return instance = Room.databaseBuilder(context, AppDatabase.class, "Notes.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4,MIGRATION_4_5)
                .allowMainThreadQueries()
                .build();
    }

    static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS note (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    " `title` TEXT, " +
                    "`content` TEXT," +
                    " `starred` INTEGER NOT NULL DEFAULT 0, " +
                    "`category_id` INTEGER DEFAULT null, " +
                    "`has_tasks` INTEGER NOT NULL DEFAULT 0, " +
                    "`timestamp` INTEGER)");
            // Only title, content and timestamp are copied. The other columns take their defaults
            // (starred 0, has_tasks 0, category_id null), and autoincrement assigns new ids.
            database.execSQL("INSERT INTO note(title, content, timestamp) " +
                    "SELECT title, content, timestamp FROM data_table");
            // The old table is dropped only after its rows have been copied into note.
            database.execSQL("DROP TABLE data_table");

            // The category table starts empty, because data_table supplied no categories.
            database.execSQL("CREATE TABLE IF NOT EXISTS `category` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`category_name` TEXT," +
                    " `created_at` INTEGER DEFAULT CURRENT_TIMESTAMP)");

            // note_id is declared as a reference to Note(id) with ON DELETE CASCADE, tying each
            // task to its note.
            database.execSQL("CREATE TABLE IF NOT EXISTS `task` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`title` TEXT, " +
                    "`note_id` INTEGER NOT NULL, " +
                    "`completed` INTEGER NOT NULL," +
                    " `completed_at` INTEGER, " +
                    "`created_at` INTEGER DEFAULT CURRENT_TIMESTAMP, " +
                    "FOREIGN KEY(`note_id`) REFERENCES `Note`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE )");

            // Room validates the migrated schema against the entities, so this index name and
            // column must match what the Task entity declares.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_Task_note_id` ON `task` (`note_id`)");

        }
    };

    static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The new columns are nullable, so existing rows get null cloud_id and position in all
            // three tables.
            database.execSQL("ALTER TABLE note " +
                    "ADD COLUMN cloud_id TEXT");
            database.execSQL("ALTER TABLE note " +
                    "ADD COLUMN position INTEGER");

            database.execSQL("ALTER TABLE category " +
                    "ADD COLUMN cloud_id TEXT");
            database.execSQL("ALTER TABLE category " +
                    "ADD COLUMN position INTEGER");

            database.execSQL("ALTER TABLE task " +
                    "ADD COLUMN cloud_id TEXT");
            database.execSQL("ALTER TABLE task " +
                    "ADD COLUMN position INTEGER");
        }
    };

    static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE cannot change a column type or primary key, so each table is
            // rebuilt: create a temp table, copy the rows, drop the original, then rename the temp
            // table.
            database.execSQL("CREATE TABLE IF NOT EXISTS `temp_note`" +
                    " (`id` TEXT NOT NULL," +
                    " `title` TEXT, " +
                    "`content` TEXT," +
                    " `starred` INTEGER NOT NULL DEFAULT 0," +
                    " `position` INTEGER, " +
                    "`category_id` TEXT DEFAULT null, " +
                    "`has_tasks` INTEGER NOT NULL DEFAULT 0," +
                    " `timestamp` INTEGER, PRIMARY KEY(`id`))");
            // Integer ids go into TEXT-affinity columns and are stored as text, so id 7 becomes
            // '7'. cloud_id and position are not copied, so position restarts as null.
            database.execSQL("INSERT INTO temp_note " +
                    "(id, title, content, starred, category_id, has_tasks, timestamp)" +
                    " SELECT id, title, content, starred, category_id, has_tasks, timestamp FROM note");
            database.execSQL("DROP TABLE note");
            database.execSQL("ALTER TABLE temp_note RENAME TO note");

            database.execSQL("CREATE TABLE IF NOT EXISTS `temp_category` (" +
                    "`id` TEXT NOT NULL, " +
                    "`position` INTEGER, " +
                    "`category_name` TEXT," +
                    " `created_at` INTEGER DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(`id`))");
            // Category ids are turned into text the same way, which keeps them equal to the text
            // category_id values copied into note.
            database.execSQL("INSERT INTO temp_category " +
                    "(id, category_name, created_at) SELECT id, category_name, created_at FROM category");
            database.execSQL("DROP TABLE category");
            database.execSQL("ALTER TABLE temp_category RENAME TO category");

            // note_id becomes nullable TEXT, matching the text ids now used in note.
            database.execSQL("CREATE TABLE IF NOT EXISTS `temp_task` (`id` TEXT NOT NULL, " +
                    "`title` TEXT, " +
                    "`note_id` TEXT, " +
                    "`position` INTEGER, " +
                    "`completed` INTEGER NOT NULL," +
                    " `completed_at` INTEGER, " +
                    "`created_at` INTEGER DEFAULT CURRENT_TIMESTAMP, " +
                    "PRIMARY KEY(`id`), " +
                    "FOREIGN KEY(`note_id`)" +
                    " REFERENCES `Note`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE )");

            database.execSQL("INSERT INTO temp_task (id, title,note_id, completed, completed_at, created_at) " +
                    "SELECT id, title,note_id, completed, completed_at, created_at FROM task");

            // Dropping task also drops its index, which is why the index is created again below.
            database.execSQL("DROP TABLE task");
            database.execSQL("ALTER TABLE temp_task RENAME TO task");

            // The index name and column match the version 1 to 2 migration, so Room's schema check
            // still passes.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_Task_note_id` ON `task` (`note_id`)");

        }
    };

    static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // SQLite table names are case-insensitive, so Note refers to the note table. Existing
            // rows get 0 in each new integer column and null in password.
            database.execSQL("ALTER TABLE Note ADD COLUMN `isPinned` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Note ADD COLUMN `password` TEXT");
            database.execSQL("ALTER TABLE Note ADD COLUMN `textColor` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Note ADD COLUMN `backgroundColor` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Note ADD COLUMN `isAllBold` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Note ADD COLUMN `textSize` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Note ADD COLUMN `fontFamilyIndex` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Note ADD COLUMN `alignmentGravity` INTEGER NOT NULL DEFAULT 0");


        }
    };

    // Room generates the implementations of these DAO accessors; CloudSync reads and writes the
    // local tables through them.
    public abstract NoteDao noteDao();

    public abstract TaskDao taskDao();

    public abstract CategoryDao categoryDao();

}
