/*
 * Stores the app's prayer times, a single app token and one settings row in a local SQLite
 * database, behind a shared instance from getInstance. Prayer-time rows are added one per call and
 * are read back in bulk, by exact date text, or for the date iBantu.GetTodayDate gives. The
 * settings row is created by disableFirstRun, and its existence is what isFirstRun tests. Later
 * setting writes are updates with no where clause, so they need that row to exist first. Most
 * methods reach the database through iBantu.getDatabaseHelper() rather than through this.
 */
package egnc.cirrustechbn.ibantu2.Handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**initialized entries*/
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "db_iBantu_Solat";

   // TABLE TO CONTROL FIRST RUN EVENTS/ SYSTEM SETTINGS CONFIGS
    private static final String TABLE_SYSTEM_IBANTU = "tb_ibantuSystemSettings";
    private static final String KEY_ISFIRSTRUN = "keyIsFirstRun";
    private static final String KEY_DATE_SAVED = "keyDateSaved";
    private static final String KEY_DISTRICT_SET = "keyDistrictSet";

    //TABLE FOR APP TOKEN
    private static final String TABLE_TOKEN_ID = "tb_token_id";
    private static final String KEY_TOKEN_ID = "keyTokenId";

    //BELOW IS TABLE FOR SALAH TIMES
    private static final String TABLE_PRAYER_TIMES = "tb_prayer_times";
    private static final String KEY_DATE_HIJRAH = "keyDateHijrah";
    private static final String KEY_DATE_MASIHI = "keyDateMasihi";
    private static final String KEY_WAKTU_IMSAK = "keyWaktuImsak";
    private static final String KEY_WAKTU_SUBUH = "keyWaktuSubuh";
    private static final String KEY_WAKTU_SYURUK = "keyWaktuSyuruk";
    private static final String KEY_WAKTU_DOHA = "keyWaktuDoha";
    private static final String KEY_WAKTU_ZOHOR = "keyWaktuZohor";
    private static final String KEY_WAKTU_ASAR = "keyWaktuAsar";
    private static final String KEY_WAKTU_MAGHRIB = "keyWaktuMaghrib";
    private static final String KEY_WAKTU_ISYAK = "keyWaktuIsyak";

    /**instance for single access database*/
    private static DatabaseHelper instance;


    private DatabaseHelper(Context context){
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Synchronized so two threads calling this together still create only one helper. Passing the
     * application context means the helper does not keep a reference to the caller's Activity or
     * other short-lived context.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        if(instance==null){
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PRAYER_TIMES_TABLE = "create table "+ TABLE_PRAYER_TIMES
                +"(" + KEY_DATE_HIJRAH + " text, "+ KEY_DATE_MASIHI + " text, " + KEY_WAKTU_IMSAK + " text, "
                + KEY_WAKTU_SUBUH + " text, " + KEY_WAKTU_SYURUK + " text, "
                + KEY_WAKTU_DOHA + " text, " + KEY_WAKTU_ZOHOR + " text, " + KEY_WAKTU_ASAR + " text, "
                + KEY_WAKTU_MAGHRIB + " text, " + KEY_WAKTU_ISYAK + " text"+")";

        String CREATE_APPTOKEN_TABLE = "create table "+ TABLE_TOKEN_ID
                +"(" + KEY_TOKEN_ID + " text"+")";

        String CREATE_SYSTEMSETTING_TABLE = "create table "+ TABLE_SYSTEM_IBANTU
                +"(" + KEY_ISFIRSTRUN + " text, "+ KEY_DATE_SAVED + " text, " + KEY_DISTRICT_SET + " text" +")";

        db.execSQL(CREATE_PRAYER_TIMES_TABLE);
        db.execSQL(CREATE_APPTOKEN_TABLE);
        db.execSQL(CREATE_SYSTEMSETTING_TABLE);
    }

    /**
     * Drops all three tables whatever the old and new versions are. After an upgrade, isFirstRun
     * returns true again and getTokenId returns an empty string until new data is written.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("Drop table if exists " + TABLE_PRAYER_TIMES);
        db.execSQL("Drop table if exists " + TABLE_TOKEN_ID);
        db.execSQL("Drop table if exists " + TABLE_SYSTEM_IBANTU);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts without checking for an existing row with the same date, so calling it twice for one
     * day stores two rows; checkIfPrayerExist can be called first to avoid that.
     */
    public void addPrayerTime(WaktuSembahyangObject waktuSembahyangObject){
        SQLiteDatabase database = this.getWritableDatabase();

        /*CREATING CONTENTVALUES*/
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_HIJRAH, waktuSembahyangObject.getTarikh_hijrah());
        values.put(KEY_DATE_MASIHI, waktuSembahyangObject.getTarikh_masihi());
        values.put(KEY_WAKTU_IMSAK, waktuSembahyangObject.getImsak());
        values.put(KEY_WAKTU_SUBUH, waktuSembahyangObject.getSubuh());
        values.put(KEY_WAKTU_SYURUK, waktuSembahyangObject.getSyuruk());
        values.put(KEY_WAKTU_DOHA, waktuSembahyangObject.getDoha());
        values.put(KEY_WAKTU_ZOHOR, waktuSembahyangObject.getZohor());
        values.put(KEY_WAKTU_ASAR, waktuSembahyangObject.getAsar());
        values.put(KEY_WAKTU_MAGHRIB, waktuSembahyangObject.getMaghrib());
        values.put(KEY_WAKTU_ISYAK, waktuSembahyangObject.getIsyak());

         // Inserting Row
        database.insert(TABLE_PRAYER_TIMES, null, values);

    }

    /*Check whether prayer times exist for the given date*/
    public boolean checkIfPrayerExist(String keyToCheck){
        // Matching is exact text equality, so the argument must use the same date format as the
        // stored masihi values.
        String selectQuery = "select * from " + TABLE_PRAYER_TIMES + " where " +KEY_DATE_MASIHI + " =?";

        SQLiteDatabase database = iBantu.getDatabaseHelper().getReadableDatabase();

        Cursor cursor = database.rawQuery(selectQuery,new String[]{keyToCheck});

        // moveToFirst returns false on an empty result, so any matching row gives true and none
        // gives false.
        boolean exist = (cursor.moveToFirst());
        cursor.close();
        return exist;
    }

    /*This is to check whether alarm has already been set for today*/
    public boolean isTodayNotificationSet(String keyToCheck){
        // True only when the saved date in some settings row is exactly the given text. For
        // example, after updateNotificationSet("X"), passing "X" gives true and any other string
        // gives false.
        String selectQuery = "select " + KEY_DATE_SAVED + " from " + TABLE_SYSTEM_IBANTU + " where " +KEY_DATE_SAVED + " =?";
        SQLiteDatabase db = iBantu.getDatabaseHelper().getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery,new String[]{keyToCheck});

        boolean exist = (cursor.moveToFirst());
        cursor.close();
        return exist;
    }

    /*Update the keyDistrictSet*/
    public void updateDistrictSet(String districtname){
        // updating row
        SQLiteDatabase db = iBantu.getDatabaseHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DISTRICT_SET,districtname);
        // A null where clause updates every settings row. If disableFirstRun has not yet inserted
        // the row, this changes nothing and the district is not stored.
        db.update(TABLE_SYSTEM_IBANTU,values,null,null);
    }

    /*Update the Date Saved*/
    public void updateNotificationSet(String date){
        // updating row
        SQLiteDatabase database = iBantu.getDatabaseHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_SAVED,date);
        // Same rule as updateDistrictSet: it updates every settings row, and it affects no row
        // before disableFirstRun has run.
        database.update(TABLE_SYSTEM_IBANTU,values,null,null);
    }

    /**
     * Returns one saved-date string per settings row, in the order SQLite yields them, and logs a
     * running count for each. With no settings row it returns an empty list.
     */
    public ArrayList<String> getDateSaved(){
        ArrayList<String> savedArrayList = new ArrayList<>();
        SQLiteDatabase database = iBantu.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = database.rawQuery("select keyDateSaved from tb_ibantuSystemSettings", null);
        int i =0;
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                String date_saved = cursor.getString(cursor.getColumnIndexOrThrow("keyDateSaved"));
                savedArrayList.add(date_saved);
                Log.d("SYSTEM_TABLE: ", i + " entries");
                i++;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return savedArrayList;
    }

    /*Check first run. Only one record. Always update the only one record*/
    public boolean isFirstRun(){
        String selectQuery = "select keyIsFirstRun from tb_ibantuSystemSettings";

        SQLiteDatabase db = iBantu.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,new String[]{});

        // First run means the settings table has no row at all; the stored value of keyIsFirstRun
        // is never read.
        boolean firstRun = !(cursor.moveToFirst());
        cursor.close();
        return firstRun;
    }

    /**
     * Reads every stored day into its own object. There is no ORDER BY, so the list order is
     * whatever SQLite returns.
     */
    public ArrayList<WaktuSembahyangObject> getMainPrayerTime(){
        // Select All Query
        String selectQuery = "select * from " + TABLE_PRAYER_TIMES;

        SQLiteDatabase database = iBantu.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery,new String[]{});
        ArrayList<WaktuSembahyangObject> arrayList = new ArrayList<>();
        // looping through all rows and adding to list
        if(cursor.moveToFirst()){
            // Runs once per row and advances the cursor after each read. For example, 3 rows give
            // 3 filled objects, and an empty table gives an empty list because moveToFirst fails.
            for(int i = 0; i < cursor.getCount(); i++){
                WaktuSembahyangObject object = new WaktuSembahyangObject();
                if(!cursor.isAfterLast()){
                    object.setTarikhHijrah(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE_HIJRAH)));
                    object.setTarikhMasihi(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE_MASIHI)));
                    object.setImsak(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_IMSAK)));
                    object.setSubuh(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_SUBUH)));
                    object.setSyuruk(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_SYURUK)));
                    object.setDoha(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_DOHA)));
                    object.setZohor(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ZOHOR)));
                    object.setAsar(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ASAR)));
                    object.setMaghrib(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_MAGHRIB)));
                    object.setIsyak(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ISYAK)));
                    cursor.moveToNext();
                }
                arrayList.add(object);
            }
        }
        if(!cursor.isClosed())
            cursor.close();
        return arrayList;
    }

    /**
     * Builds the same list as getMainPrayerTime, without the outer moveToFirst check. With zero
     * rows, getCount is 0, so the loop does not run and the list is empty.
     */
    public ArrayList<WaktuSembahyangObject> getPrayerTime(){
       // Select All Query
        String selectQuery = "select * from " + TABLE_PRAYER_TIMES;
        SQLiteDatabase database = iBantu.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery,new String[]{});

        ArrayList<WaktuSembahyangObject> arrayList = new ArrayList<>();
        // looping through all rows and adding to list
        cursor.moveToFirst();
        for(int i = 0; i < cursor.getCount(); i++){
            WaktuSembahyangObject object = new WaktuSembahyangObject();
            if(!cursor.isAfterLast()){
                object.setTarikhHijrah(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE_HIJRAH)));
                object.setTarikhMasihi(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE_MASIHI)));
                object.setImsak(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_IMSAK)));
                object.setSubuh(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_SUBUH)));
                object.setSyuruk(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_SYURUK)));
                object.setDoha(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_DOHA)));
                object.setZohor(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ZOHOR)));
                object.setAsar(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ASAR)));
                object.setMaghrib(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_MAGHRIB)));
                object.setIsyak(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ISYAK)));
                cursor.moveToNext();
            }
            arrayList.add(object);
        }
        if(!cursor.isClosed())
            cursor.close();
        return arrayList;
    }
    /**
     * Looks up the row whose masihi date equals iBantu.GetTodayDate(); only the first match is
     * used.
     */
    public WaktuSembahyangObject getTodayPrayerTime(){
        String selectQuery = "select * from " + TABLE_PRAYER_TIMES + " where " +KEY_DATE_MASIHI + " =?";
        SQLiteDatabase db = iBantu.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{iBantu.GetTodayDate()});

        WaktuSembahyangObject object = new WaktuSembahyangObject();
        // With no match, the object is returned with none of its setters called, so callers get an
        // empty object rather than null.
        if(cursor.moveToFirst()) {
            object.setTarikhHijrah(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE_HIJRAH)));
            object.setTarikhMasihi(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE_MASIHI)));
            object.setImsak(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_IMSAK)));
            object.setSubuh(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_SUBUH)));
            object.setSyuruk(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_SYURUK)));
            object.setDoha(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_DOHA)));
            object.setZohor(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ZOHOR)));
            object.setAsar(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ASAR)));
            object.setMaghrib(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_MAGHRIB)));
            object.setIsyak(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WAKTU_ISYAK)));
            cursor.moveToNext();
        }
        if(!cursor.isClosed())
            cursor.close();
        // return
        return object;
    }
    /**
     * Returns an empty string when no token has been stored.
     */
    public String getTokenId(){
        String tokenId = "";
        String selectQuery = "select keyTokenId from tb_token_id";

        SQLiteDatabase db = iBantu.getDatabaseHelper().getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst()) {
            // Index 0 is safe here because the query selects only keyTokenId.
            tokenId = cursor.getString(0);
        }
        cursor.close();
        // return
        return tokenId;
    }

    /**
     * Replaces the stored token: the old row is deleted first, so getTokenId returns this one.
     */
    public void addTokenId(String token_id){
        SQLiteDatabase database = iBantu.getDatabaseHelper().getWritableDatabase();
        database.delete(TABLE_TOKEN_ID, null, null);

        ContentValues values = new ContentValues();
        values.put(KEY_TOKEN_ID, token_id);
        // Inserting Row
        database.insert(TABLE_TOKEN_ID, null, values);
    }

    /*Set first run for a phone to false*/
    public void disableFirstRun(){
        // Inserts the settings row that isFirstRun looks for and that the update methods modify.
        // Each call adds another row, and later updates then change all of them together.
        SQLiteDatabase database = iBantu.getDatabaseHelper().getWritableDatabase();
        /*CREATING CONTENTVALUES*/
        ContentValues values = new ContentValues();
        values.put(KEY_ISFIRSTRUN, "1");
        // Empty strings start the saved date and district blank, so isTodayNotificationSet returns
        // false for any real date until updateNotificationSet runs.
        values.put(KEY_DATE_SAVED, "");
        values.put(KEY_DISTRICT_SET,"");
        // Inserting Row
        database.insert(TABLE_SYSTEM_IBANTU, null, values);
    }

    /**
     * Reads the district from the first settings row. It returns an empty string before
     * disableFirstRun has run, and also after that until updateDistrictSet stores a name.
     */
    public String getLocationSet(){
        String locationSet = "";
        String selectQuery = "select "+KEY_DISTRICT_SET+" from " + TABLE_SYSTEM_IBANTU;
        SQLiteDatabase db = iBantu.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst()) {
            locationSet = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISTRICT_SET));
        }
        cursor.close();
        // return
        return locationSet;
    }
}
