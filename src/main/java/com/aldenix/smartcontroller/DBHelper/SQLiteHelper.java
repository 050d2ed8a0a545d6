/*
 * Stores locations, profiles and settings in a three-table SQLite file and maps rows to the
 * Location, Profile and Setting models. Each table hangs off the one before it: a profile points
 * to a location, and a setting points to a profile, both with ON DELETE CASCADE. The constructor
 * builds the file at the platform database path if it is missing. After that, every query or write
 * method opens its own read-write connection through openDatabase, which enables foreign keys, and
 * closes it through closeDataBase before returning. Reads build models from columns by position,
 * so the column order in the create statements is part of the contract.
 */
package com.aldenix.smartcontroller.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.easywaylocation.EasyWayLocation;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.model.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper is used through two routes: its own openDatabase and closeDataBase, which open the
 * file by path, and the inherited getReadableDatabase in createDatabase, which runs onConfigure,
 * onCreate and onOpen. Both routes enable foreign keys, so cascades work whichever route opened
 * the connection.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "smartController.db";
    /**
     * Static and mutable: it is empty until the first constructor call sets it, and it is shared
     * by all instances. checkDataBase, copyDataBase, db_delete and openDatabase all build the file
     * path from it, so none of them should run before an instance exists.
     */
    public static String DATABASE_PATH = "";
    /**
     * onUpgrade runs only when this number is raised above the version stored in an existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME_LOCATION = "location";
    public static final String COLUMN_ID_LOCATION = "id";
    public static final String COLUMN_NAME_LOCATION = "name";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_ID_ICON = "idIcon";

    public static final String TABLE_NAME_PROFILE = "profile";
    public static final String COLUMN_ID_PROFILE = "id";
    public static final String COLUMN_NAME_PROFILE = "name";
    public static final String COLUMN_STATE_PROFILE = "state";
    public static final String COLUMN_FOREIGN_KEY_LOCATION = "idLocation";

    public static final String TABLE_NAME_SETTING = "setting";
    public static final String COLUMN_ID_SETTING = "id";
    public static final String COLUMN_FEATURE_SETTING_IMAGE = "featureImage";
    public static final String COLUMN_FEATURE_SETTING = "feature";
    public static final String COLUMN_RANGETIME_SETTING = "rangetime";
    public static final String COLUMN_STATE_SETTINGS = "state";
    public static final String COLUMN_FOREIGN_KEY_PROFILE = "idProfile";

    public static final String LOCATION_SEPARATOR = "|";
    public static final String RANGETIME_SEPARATOR = " - ";

    /**
     * Holds the last connection opened by openDatabase. Each call replaces it, so at most one
     * connection per instance is tracked.
     */
    private SQLiteDatabase database;
    private Context context;

    /**
     * Read on every Setting row mapping to decide whether a feature code is shown as stored or
     * replaced.
     */
    private SharedPreferencesHandler sharedPreferencesHandler;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // The directory comes from the platform database path, with a trailing slash added so the
        // file name can be appended directly.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
        // Only java.sql.SQLException is caught here. The platform's own SQLite failures are
        // unchecked exceptions of a different class and pass through to the caller.
        try
        {
            // Tables are created only when no file exists yet. An existing file, for example one
            // placed by copyDataBase, is left as it is.
            if(!checkDataBase()) {
                // This call creates an empty file. Closing it right away lets openDatabase reopen
                // the same path and enable foreign keys before any DDL runs.
                database = context.openOrCreateDatabase(DATABASE_NAME,
                        SQLiteDatabase.OPEN_READWRITE, null);
                database.close();

                openDatabase();

                // Columns by position: 0 id, 1 name, 2 latitude, 3 longitude, 4 idIcon.
                // getLocationViaId and getAllLocations read them in this order.
                database.execSQL(
                        "create table " + TABLE_NAME_LOCATION + " ( "
                        + COLUMN_ID_LOCATION + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + COLUMN_NAME_LOCATION + " TEXT,"
                        + COLUMN_LATITUDE + " DOUBLE,"
                        + COLUMN_LONGITUDE + " DOUBLE,"
                        + COLUMN_ID_ICON + " INTEGER"
                               + ");");

                // Created after location because it references location ids. Positions: 0 id, 1
                // name, 2 state, 3 idLocation.
                database.execSQL(
                        "create table " + TABLE_NAME_PROFILE + " ( "
                        + COLUMN_ID_PROFILE + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + COLUMN_NAME_PROFILE + " TEXT,"
                        + COLUMN_STATE_PROFILE + " INTEGER,"
                        + COLUMN_FOREIGN_KEY_LOCATION + " INTEGER NOT NULL, "
                        + "FOREIGN KEY (" + COLUMN_FOREIGN_KEY_LOCATION + ") REFERENCES " + TABLE_NAME_LOCATION + " (" + COLUMN_ID_LOCATION + ") ON DELETE CASCADE"
                               + ");");

                // Created last because it references profile ids. Positions: 0 id, 1 featureImage,
                // 2 feature, 3 rangetime, 4 state, 5 idProfile. The Setting mappers read them in
                // this order.
                database.execSQL(
                        "create table " + TABLE_NAME_SETTING + " ( "
                        + COLUMN_ID_SETTING + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + COLUMN_FEATURE_SETTING_IMAGE + " INTEGER,"
                        + COLUMN_FEATURE_SETTING + " INTEGER,"
                        + COLUMN_RANGETIME_SETTING + " TEXT,"
                        + COLUMN_STATE_SETTINGS + " INTEGER,"
                        + COLUMN_FOREIGN_KEY_PROFILE + " INTEGER NOT NULL, "
                        + "FOREIGN KEY (" + COLUMN_FOREIGN_KEY_PROFILE + ") REFERENCES " + TABLE_NAME_PROFILE + " (" + COLUMN_ID_PROFILE + ") ON DELETE CASCADE"
                               + ");");
                // Closes both the by-path connection and any connection the inherited helper
                // holds.
                closeDataBase();
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the inherited getReadableDatabase or getWritableDatabase finds no versioned
     * file. It builds the same schema as the constructor, so the two must be changed together.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table " + TABLE_NAME_LOCATION + " ( "
                        + COLUMN_ID_LOCATION + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + COLUMN_NAME_LOCATION + " TEXT,"
                        + COLUMN_LATITUDE + " DOUBLE,"
                        + COLUMN_LONGITUDE + " DOUBLE,"
                        + COLUMN_ID_ICON + " INTEGER"
                        + ");");

        db.execSQL(
                "create table " + TABLE_NAME_PROFILE + " ( "
                        + COLUMN_ID_PROFILE + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + COLUMN_NAME_PROFILE + " TEXT,"
                        + COLUMN_STATE_PROFILE + " INTEGER,"
                        + COLUMN_FOREIGN_KEY_LOCATION + " INTEGER NOT NULL, "
                        + "FOREIGN KEY (" + COLUMN_FOREIGN_KEY_LOCATION + ") REFERENCES " + TABLE_NAME_LOCATION + " (" + COLUMN_ID_LOCATION + ") ON DELETE CASCADE"
                        + ");");

        db.execSQL(
                "create table " + TABLE_NAME_SETTING + " ( "
                        + COLUMN_ID_SETTING + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + COLUMN_FEATURE_SETTING_IMAGE + " INTEGER,"
                        + COLUMN_FEATURE_SETTING + " INTEGER,"
                        + COLUMN_RANGETIME_SETTING + " TEXT,"
                        + COLUMN_STATE_SETTINGS + " INTEGER,"
                        + COLUMN_FOREIGN_KEY_PROFILE + " INTEGER NOT NULL, "
                        + "FOREIGN KEY (" + COLUMN_FOREIGN_KEY_PROFILE + ") REFERENCES " + TABLE_NAME_PROFILE + " (" + COLUMN_ID_PROFILE + ") ON DELETE CASCADE"
                        + ");");
    }

    /**
     * Every stored row is lost: all three tables are dropped and then rebuilt empty by onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PROFILE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SETTING);
        onCreate(db);
    }

    /**
     * Returns null when no row has this id or when the connection is not open. Because id is the
     * primary key, the loop sees at most one row. If it saw more, the last one would win.
     */
    public Location getLocationViaId(int id)
    {
        Location location = null;
        try {
            openDatabase();

            if (database.isOpen()) {
                Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_LOCATION + " WHERE " + COLUMN_ID_LOCATION + "= ?", new String[]{String.valueOf(id)});

                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        location = new Location(c.getInt(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getInt(4));
                    }
                }
                c.close();
                closeDataBase();
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Maps columns 0 to 3 into a Profile, or returns null when no row matches the id.
     */
    public Profile getProfileViaId(int id)
    {
        Profile profile = null;
        try
        {
            openDatabase();
            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_PROFILE + " WHERE " + COLUMN_ID_PROFILE + "= ?", new String[]{String.valueOf(id)});
            if(c.getCount() > 0)
            {
                while(c.moveToNext())
                    profile = new Profile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3));
            }
            c.close();
            closeDataBase();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * Looks up one setting by id. Without the pro version, any feature code that Tools.isProNeeded
     * flags is returned as 6. The stored row keeps its original value.
     */
    public Setting getSettingViaId(int id)
    {
        Setting setting = null;
        try
        {
            openDatabase();
            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_SETTING + " WHERE " + COLUMN_ID_SETTING + "= ?", new String[]{String.valueOf(id)});
            if(c.getCount() > 0)
            {
                while(c.moveToNext())
                {
                    // check if feature is Pro
                    if (!sharedPreferencesHandler.isProVersion() && Tools.isProNeeded(c.getInt(2))) {
                        setting = new Setting(c.getInt(0), c.getInt(1), 6, c.getString(3), c.getInt(4), c.getInt(5));
                    } else {
                        setting = new Setting(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getInt(4), c.getInt(5));
                    }
                }
            }
            c.close();
            closeDataBase();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return setting;
    }

    /**
     * Returns every setting of one profile in the order SQLite returns them, with the same
     * pro-feature substitution as getSettingViaId. The list is empty when the profile has no
     * settings or when a java.sql.SQLException is caught.
     */
    public List<Setting> getAllSettingFromProfile(int idProfile) {
        List<Setting> settingList = new ArrayList<Setting>();
        try {
            openDatabase();

            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_SETTING + " WHERE " + COLUMN_FOREIGN_KEY_PROFILE + "= ?", new String[]{String.valueOf(idProfile)});
            if (c.getCount() > 0) {
                while (c.moveToNext())
                {
                    Setting setting;
                    if (!sharedPreferencesHandler.isProVersion() && Tools.isProNeeded(c.getInt(2))) {
                        setting = new Setting(c.getInt(0), c.getInt(1), 6, c.getString(3), c.getInt(4), c.getInt(5));
                    } else {
                        setting = new Setting(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getInt(4), c.getInt(5));
                    }
                    settingList.add(setting);
                }
            }
            c.close();
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return settingList;
    }

    /**
     * Same as the one-argument overload, but only rows whose state column equals the given state
     * are returned.
     */
    public List<Setting> getAllSettingFromProfile(int idProfile, int state) {
        List<Setting> settingList = new ArrayList<Setting>();
        try {
            openDatabase();

            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_SETTING + " WHERE " + COLUMN_FOREIGN_KEY_PROFILE + "= ? AND " + COLUMN_STATE_SETTINGS + "= ?", new String[]{String.valueOf(idProfile), String.valueOf(state)});
            if (c.getCount() > 0) {
                while (c.moveToNext())
                {
                    Setting setting;
                    if (!sharedPreferencesHandler.isProVersion() && Tools.isProNeeded(c.getInt(2))) {
                        setting = new Setting(c.getInt(0), c.getInt(1), 6, c.getString(3), c.getInt(4), c.getInt(5));
                    } else {
                        setting = new Setting(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getInt(4), c.getInt(5));
                    }
                    settingList.add(setting);
                }
            }
            c.close();
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return settingList;
    }

    /**
     * Profiles with the given state, sorted by name in ascending order. The isOpen check comes
     * after the query has already run, so it only decides whether rows are copied into the list.
     */
    public List<Profile> getAllProfilies(int state) {
        List<Profile> profileList = new ArrayList<Profile>();
        try {
            openDatabase();

            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_PROFILE + " WHERE " + COLUMN_STATE_PROFILE + "= ? " + "ORDER BY " + COLUMN_NAME_PROFILE + " ASC", new String[]{String.valueOf(state)});
            if (database.isOpen()) {
                if (c.getCount() > 0) {
                    while (c.moveToNext())
                        profileList.add(new Profile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3)));
                }
            }
            c.close();
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return profileList;
    }
    /**
     * Every profile, sorted by name in ascending order. The list is empty when the table has no
     * rows.
     */
    public List<Profile> getAllProfilies() {
        List<Profile> profileList = new ArrayList<Profile>();
        try {
            openDatabase();

            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_PROFILE + " ORDER BY " + COLUMN_NAME_PROFILE + " ASC", null);
            if (c.getCount() > 0) {
                while (c.moveToNext())
                    profileList.add(new Profile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3)));
            }
            c.close();
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return profileList;
    }

    /**
     * Every location, in the order SQLite returns them. No sort is applied.
     */
    public List<Location> getAllLocations() {
        List<Location> locationList = new ArrayList<Location>();
        try
        {
            openDatabase();

            Cursor c = database.rawQuery("SELECT * FROM " +TABLE_NAME_LOCATION, null);
            if(c.getCount() > 0) {
                while(c.moveToNext())
                    locationList.add(new Location(c.getInt(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getInt(4)));
            }
            c.close();
            closeDataBase();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return locationList;
    }

    /**
     * True when any stored location lies within 20 of the given point, measured in the units
     * EasyWayLocation.calculateDistance returns. The loop does not stop at the first match, but
     * once the flag is true it stays true. The given location's own id is not compared, so a point
     * already stored will match itself.
     */
    public boolean isLocationAlreadyPicked(Location location)
    {
        boolean isAlreadyPicked = false;
        List<Location> locationList = new ArrayList<Location>();
        try {
            openDatabase();

            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_LOCATION, null);
            if (c.getCount() > 0) {

                while (c.moveToNext()) {
                    double latitude = c.getDouble(2);
                    double longitude = c.getDouble(3);

                    // Comparing with <= counts a point exactly 20 away as already picked.
                    if (EasyWayLocation.calculateDistance(location.getLatitude(), location.getLongitude(), latitude, longitude) <= 20)
                    {
                        isAlreadyPicked = true;
                    }
                }
            }
            c.close();
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isAlreadyPicked;
    }

    /**
     * Counts settings whose profile has this exact name. Profile names are not unique in the
     * schema, so two profiles with the same name add their settings together. The result is 0 when
     * no profile matches.
     */
    public int getSettingsCountFromProfile(String profileName) {
        int entries = 0;
        try
        {
            openDatabase();
            // The subquery resolves the name to profile ids, and the outer query counts the
            // settings that point to any of them.
            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME_SETTING + " WHERE " + COLUMN_FOREIGN_KEY_PROFILE + " IN (SELECT " + COLUMN_ID_PROFILE + " FROM " + TABLE_NAME_PROFILE + " WHERE " + COLUMN_NAME_PROFILE + "= ?)", new String[]{profileName});
            entries = c.getCount();

            c.close();
            closeDataBase();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * False only when no row had this id. If a java.sql.SQLException is caught, the initial true
     * is returned.
     */
    public boolean deleteSetting(int idSetting) {
        boolean isSettingDeleted = true;
        try {
            openDatabase();
            if (database.delete(TABLE_NAME_SETTING, COLUMN_ID_SETTING + "= ?", new String[]{String.valueOf(idSetting)}) == 0) {
                isSettingDeleted = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isSettingDeleted;
    }

    /**
     * With foreign keys on, deleting a profile also deletes its settings through the cascade. The
     * result is false only when no profile had this id.
     */
    public boolean deleteProfile(int idProfile) {
        boolean isDataDeleted = true;
        try {
            openDatabase();

            if (database.delete(TABLE_NAME_PROFILE, COLUMN_ID_PROFILE + "= ?", new String[]{String.valueOf(idProfile)}) == 0) {
                isDataDeleted = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isDataDeleted;
    }

    /**
     * The cascade removes every profile at this location and, through them, every setting of those
     * profiles. The result is false when no location had this id.
     */
    public boolean deleteLocation(int idLocation) {
        boolean isDataDeleted = true;
        try {
            openDatabase();

            if (database.delete(TABLE_NAME_LOCATION, COLUMN_ID_LOCATION + "= ?", new String[]{String.valueOf(idLocation)}) == 0) {
                isDataDeleted = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isDataDeleted;
    }

    /**
     * The id is left out so that AUTOINCREMENT assigns it. insert returns -1 on failure, including
     * a foreign-key failure when idProfile names no existing profile, and that maps to false.
     */
    public boolean addSetting(Setting setting) {
        boolean isSettingAdded = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_FEATURE_SETTING_IMAGE, setting.getFeatureImage());
            values.put(COLUMN_FEATURE_SETTING, setting.getFeature());
            values.put(COLUMN_RANGETIME_SETTING, setting.getRangeTime());
            values.put(COLUMN_STATE_SETTINGS, setting.getState());
            values.put(COLUMN_FOREIGN_KEY_PROFILE, setting.getIdProfile());

            if (database.insert(TABLE_NAME_SETTING, null, values) == -1) {
                isSettingAdded = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isSettingAdded;
    }

    /**
     * Rewrites every column, including idProfile, so this can also move a setting to another
     * profile. The row is matched by the id inside the Setting object. False means no row had that
     * id.
     */
    public boolean editSetting(Setting setting) {
        boolean isSettingEdited = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_FEATURE_SETTING_IMAGE, setting.getFeatureImage());
            values.put(COLUMN_FEATURE_SETTING, setting.getFeature());
            values.put(COLUMN_RANGETIME_SETTING, setting.getRangeTime());
            values.put(COLUMN_STATE_SETTINGS, setting.getState());
            values.put(COLUMN_FOREIGN_KEY_PROFILE, setting.getIdProfile());

            if (database.update(TABLE_NAME_SETTING, values, COLUMN_ID_SETTING + " = " + setting.getId(),  null) == 0) {
                isSettingEdited = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isSettingEdited;
    }

    /**
     * Only name, state and idLocation are written, and the id is assigned by AUTOINCREMENT. An
     * idLocation with no matching location row fails the foreign key and returns false.
     */
    public boolean addProfile(Profile profile) {
        boolean isProfileAdded = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_PROFILE, profile.getName());
            values.put(COLUMN_STATE_PROFILE, profile.getState());
            values.put(COLUMN_FOREIGN_KEY_LOCATION, profile.getIdLocation());

            if (database.insert(TABLE_NAME_PROFILE, null, values) == -1) {
                isProfileAdded = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isProfileAdded;
    }

    /**
     * Writes name, state and idLocation onto the row with profile.getId(). False when no row has
     * that id.
     */
    public boolean editProfile(Profile profile) {
        boolean isProfileEdited = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_PROFILE, profile.getName());
            values.put(COLUMN_STATE_PROFILE, profile.getState());
            values.put(COLUMN_FOREIGN_KEY_LOCATION, profile.getIdLocation());

            if (database.update(TABLE_NAME_PROFILE, values, COLUMN_ID_PROFILE + " = ?", new String[]{String.valueOf(profile.getId())}) == 0) {
                isProfileEdited = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isProfileEdited;
    }

    /**
     * Inserts a new location with an id assigned by AUTOINCREMENT. Duplicate coordinates are not
     * rejected here; isLocationAlreadyPicked is the separate check for that.
     */
    public boolean addLocation(Location location) {
        boolean isLocationAdded = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_LOCATION, location.getName());
            values.put(COLUMN_LATITUDE, location.getLatitude());
            values.put(COLUMN_LONGITUDE, location.getLongitude());
            values.put(COLUMN_ID_ICON, location.getIdIcon());

            if (database.insert(TABLE_NAME_LOCATION, null, values) == -1) {
                isLocationAdded = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isLocationAdded;
    }

    /**
     * Overwrites name, coordinates and icon of the row with location.getId(). Profiles linked to
     * it keep their link because the id does not change.
     */
    public boolean editLocation(Location location) {
        boolean isLocationEdited = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_LOCATION, location.getName());
            values.put(COLUMN_LATITUDE, location.getLatitude());
            values.put(COLUMN_LONGITUDE, location.getLongitude());
            values.put(COLUMN_ID_ICON, location.getIdIcon());

            if (database.update(TABLE_NAME_LOCATION, values, COLUMN_ID_LOCATION + " = ?", new String[]{String.valueOf(location.getId())}) == 0) {
                isLocationEdited = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isLocationEdited;
    }

    /**
     * Changes only the state column, so name and location link stay as stored. False when no
     * profile has this id.
     */
    public boolean setProfileState(int idProfile, int state) {
        boolean isProfileEdited = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_STATE_PROFILE, state);

            if (database.update(TABLE_NAME_PROFILE, values, COLUMN_ID_PROFILE + " = ?", new String[]{String.valueOf(idProfile)}) == 0) {
                isProfileEdited = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isProfileEdited;
    }

    /**
     * Changes only the state column of one setting. Feature, time range and profile link are left
     * unchanged.
     */
    public boolean setSettingState(int idSetting, int state) {
        boolean isSettingEdited = true;
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_STATE_SETTINGS, state);

            if (database.update(TABLE_NAME_SETTING, values, COLUMN_ID_SETTING + " = ?", new String[]{String.valueOf(idSetting)}) == 0) {
                isSettingEdited = false;
            }
            closeDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isSettingEdited;
    }

    /**
     * Replaces a missing file with the bundled asset. getReadableDatabase first lets the inherited
     * helper create the file and run onCreate. close releases that connection, and copyDataBase
     * then writes over the file. When the file already exists, nothing is changed.
     */
    public void createDatabase() throws IOException {
        if (checkDataBase()) {
            Log.v("DB Exists", "db exists");
        }

        boolean dbExist = checkDataBase();

        if(!dbExist){
            this.getReadableDatabase();

            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                // A copy failure is rethrown as an Error, so callers cannot handle it as an
                // IOException.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Checks only that a file exists at DATABASE_PATH plus the name. Its tables and content are
     * not inspected.
     */
    private boolean checkDataBase(){
        try {
            final String dbPath= DATABASE_PATH + DATABASE_NAME;
            File database = new File(dbPath);
            return database.exists();
        } catch (SQLiteException e) {
            throw new Error("Error during check the database");
        }
    }

    /**
     * Streams the asset that has the same name as the database into the database path, replacing
     * any file already there. The loop ends when read returns 0 or -1.
     */
    private void copyDataBase() throws IOException{
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[2024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Removes only the main database file at the shared path. The boolean result of delete is
     * ignored.
     */
    public void db_delete(){
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Opens a new read-write connection by path on every call and stores it in the field.
     * Synchronized on this instance, so opening and closing are not interleaved within one helper.
     * The file must already exist, which the constructor ensures.
     */
    public synchronized void openDatabase() throws SQLException
    {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        // SQLite keeps foreign-key enforcement per connection, so it must be turned on for each
        // new connection. Without it, the ON DELETE CASCADE clauses would not run.
        database.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Closes the tracked connection and then any connection held by the inherited helper. Every
     * method above calls it after its work, so no connection stays open between calls.
     */
    public synchronized void closeDataBase() throws SQLException
    {
        if(database != null)
            database.close();
        super.close();
    }

    /**
     * Runs for connections opened through the inherited helper before onCreate, so the tables
     * created there already enforce foreign keys.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }
}
