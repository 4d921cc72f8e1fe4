/*
 * Keeps the app's content offline in one local SQLite file: a user table and six content tables
 * (sentiero, poi, story, grotta, parcheggio, rifugio), each keyed by an integer id and holding a
 * JSON text column, with modificato and language columns on most of them. SQLiteOpenHelper calls
 * onCreate the first time the file is opened to build all seven tables. Each access method gets
 * the database through getWritableDatabase, runs one insert, update or query, and closes it in a
 * finally block, so no connection stays open between calls. Failures become return values instead
 * of exceptions: inserts and updates give 0, lookups give null. A lookup that finds nothing gives
 * an empty object or an empty list. Rows are written with the Add methods, rewritten by id through
 * the update methods, and read back by id or by language.
 */
package bridetec.solution.parcoetna.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * This version is passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade
     * instead of onCreate on devices that already have the file, so the tables onCreate built
     * there are not rebuilt.
     */
    private final static int DATABASE_VERSION = 1;
    /**
     * This is the file name the helper opens or creates in the app's database directory. Changing
     * it starts from a new, empty file.
     */
    private final static String DATABASE_NAME = "parcoetna";

//TABELLA 01 UTENTE
    private final static String TB01_USER = "user";

    /**
     * onCreate declares the user columns in this order, and getLoginUtente reads them back by
     * position 0 to 8 from SELECT *. The declaration order and those indexes must change together.
     */
    private final static String TB01_USER_ID = "user_id";
    private final static String TB01_USER_STATUS = "user_status";
    private final static String TB01_USER_LOGIN = "user_login";
    private final static String TB01_USER_PASS = "user_pass";
    private final static String TB01_USER_NICENAME = "user_nicename";
    private final static String TB01_USER_EMAIL = "user_email";
    private final static String TB01_USER_DISPLAY_NAME = "display_name";
    private final static String TB01_USER_FIRST_NAME = "first_name";
    private final static String TB01_USER_LAST_NAME = "last_name";

//TABELLA 02 SENTIERO
    private final static String TB02_SENTIERO = "sentiero";

    /**
     * The sentiero columns sit at positions id 0, json 1, geojson 2, preferito 3, modificato 4 and
     * language 5. getSentiero, getSentieri and getSentieriPreferiti index the cursor by these
     * positions.
     */
    private final static String TB02_SENTIERO_ID = "id";
    private final static String TB02_SENTIERO_JSON = "json";
    private final static String TB02_SENTIERO_GEOJSON = "geojson";
    /**
     * preferito holds an integer flag. getSentieriPreferiti selects rows where it equals 1, and
     * new rows start at 0 from the column default.
     */
    private final static String TB02_SENTIERO_PREFERITO = "preferito";
    private final static String TB02_SENTIERO_MODIFICATO = "modificato";
    /**
     * The list readers match language with "=", so a row stored with a NULL language is never
     * returned by them.
     */
    private final static String TB02_LANGUAGE = "language";


//TABELLA 03 POI
    private final static String TB03_POI = "poi";

    /**
     * poi rows are read by position: id 0, json 1, modificato 2. language sits at position 3 and
     * is used only as a filter in getPOI(String).
     */
    private final static String TB03_POI_ID = "id";
    private final static String TB03_POI_JSON = "json";
    private final static String TB03_POI_MODIFICATO = "modificato";
    private final static String TB03_LANGUAGE = "language";

//TABELLA 04 STORY
    private final static String TB04_STORY = "story";

    /**
     * story has no modificato column, so getStory copies only id (position 0) and json (position
     * 1).
     */
    private final static String TB04_STORY_ID = "id";
    private final static String TB04_STORY_JSON = "json";
    private final static String TB04_LANGUAGE = "language";

//TABELLA 05 GROTTA
    private final static String TB05_GROTTA = "grotta";

    /**
     * grotta, parcheggio and rifugio share the same four-column layout (id, json, modificato,
     * language), and their getters read positions 0 to 2.
     */
    private final static String TB05_GROTTA_ID = "id";
    private final static String TB05_GROTTA_JSON = "json";
    private final static String TB05_GROTTA_MODIFICATO = "modificato";
    private final static String TB05_LANGUAGE = "language";

//TABELLA 06 PARCHEGGIO
    private final static String TB06_PARCHEGGIO = "parcheggio";

    private final static String TB06_PARCHEGGIO_ID = "id";
    private final static String TB06_PARCHEGGIO_JSON = "json";
    private final static String TB06_PARCHEGGIO_MODIFICATO = "modificato";
    private final static String TB06_LANGUAGE = "language";

//TABELLA 07 RIFUGIO
    private final static String TB07_RIFUGIO = "rifugio";

    private final static String TB07_RIFUGIO_ID = "id";
    private final static String TB07_RIFUGIO_JSON = "json";
    private final static String TB07_RIFUGIO_MODIFICATO = "modificato";
    private final static String TB07_LANGUAGE = "language";



    /**
     * The constructor only records the name and version. The file is not opened until the first
     * getWritableDatabase call, which runs onCreate if the file does not exist yet.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All seven CREATE statements share one try, so a failure in one skips every table after
        // it. The exception is printed and swallowed, and the helper then counts the database as
        // created at version 1, so onCreate is not run again on later opens.
        try {

            // Each id column is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the
            // rowid. So insert returns the id the caller passed in: AddGrotta(42, ...) returns 42
            // on success.
            String CREATE_NS_TABLE = "CREATE TABLE "
                    + TB01_USER + "(" +
                    TB01_USER_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB01_USER_STATUS + " INTEGER NOT NULL," +
                    TB01_USER_LOGIN + " TEXT NOT NULL," +
                    TB01_USER_PASS + " TEXT NOT NULL," +
                    TB01_USER_NICENAME + " TEXT NOT NULL," +
                    TB01_USER_EMAIL + " TEXT NOT NULL," +
                    TB01_USER_DISPLAY_NAME + " TEXT NOT NULL," +
                    TB01_USER_FIRST_NAME + " TEXT NOT NULL," +
                    TB01_USER_LAST_NAME + " TEXT NOT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);

            // Only id and json are required here. geojson, preferito, modificato and language may
            // be left out on insert; preferito then defaults to 0 and the others to NULL.
            CREATE_NS_TABLE = "CREATE TABLE "
                    + TB02_SENTIERO + "(" +
                    TB02_SENTIERO_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB02_SENTIERO_JSON + " TEXT NOT NULL," +
                    TB02_SENTIERO_GEOJSON + " TEXT DEFAULT NULL," +
                    TB02_SENTIERO_PREFERITO + " INTEGER DEFAULT (0)," +
                    TB02_SENTIERO_MODIFICATO + " TEXT DEFAULT NULL," +
                    TB02_LANGUAGE + " TEXT DEFAULT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);

            CREATE_NS_TABLE = "CREATE TABLE "
                    + TB03_POI + "(" +
                    TB03_POI_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB03_POI_JSON + " TEXT NOT NULL," +
                    TB03_POI_MODIFICATO + " TEXT DEFAULT NULL ," +
                    TB03_LANGUAGE + " TEXT DEFAULT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);

            CREATE_NS_TABLE = "CREATE TABLE " +
                    TB04_STORY + "(" +
                    TB04_STORY_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB04_STORY_JSON + " TEXT NOT NULL," +
                    TB04_LANGUAGE + " TEXT DEFAULT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);


            CREATE_NS_TABLE = "CREATE TABLE "
                    + TB05_GROTTA + "(" +
                    TB05_GROTTA_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB05_GROTTA_JSON + " TEXT NOT NULL," +
                    TB05_GROTTA_MODIFICATO + " TEXT DEFAULT NULL," +
                    TB05_LANGUAGE + " TEXT DEFAULT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);


            CREATE_NS_TABLE = "CREATE TABLE "
                    + TB06_PARCHEGGIO + "(" +
                    TB06_PARCHEGGIO_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB06_PARCHEGGIO_JSON + " TEXT NOT NULL," +
                    TB06_PARCHEGGIO_MODIFICATO + " TEXT DEFAULT NULL," +
                    TB06_LANGUAGE + " TEXT DEFAULT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);

            CREATE_NS_TABLE = "CREATE TABLE "
                    + TB07_RIFUGIO + "(" +
                    TB07_RIFUGIO_ID + " INTEGER PRIMARY KEY NOT NULL," +
                    TB07_RIFUGIO_JSON + " TEXT NOT NULL," +
                    TB07_RIFUGIO_MODIFICATO + " TEXT DEFAULT NULL," +
                    TB07_LANGUAGE + " TEXT DEFAULT NULL" +
                    ")";
            db.execSQL(CREATE_NS_TABLE);

        }
        catch (Exception ex){

            System.out.println("Errore inserimento db:"+ ex.toString());

        }



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

//**********************GROTTA********************************************************************************************************

    public long AddGrotta(int id_grotta, String json_grotta, String modificato, String language){

        // Inserts one grotta row. insert returns the new rowid (equal to id_grotta) or -1 when
        // SQLite rejects the row, for example a second call with the same id, which breaks the
        // primary key, or a null json_grotta, which breaks NOT NULL. 0 is returned only when an
        // exception escapes while building or running the insert.
        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues map = new ContentValues();

            map.put(TB05_GROTTA_ID, id_grotta);
            map.put(TB05_GROTTA_JSON, json_grotta);
            map.put(TB05_GROTTA_MODIFICATO, modificato);
            map.put(TB05_LANGUAGE, language);

            nreturn = db.insert(TB05_GROTTA, null, map);

        }
        catch (Exception ex){

            nreturn = 0;

        }
        finally {
            // The finally block closes the database on both the success and the error path; the
            // next call reopens it through getWritableDatabase.
            db.close();
        }

        return nreturn;

    }

    /**
     * Returns a new GrottaDB with no setters applied when no row has this id, and null only when
     * the query or reading the cursor throws. The language column is not copied.
     */
    public GrottaDB getGrotta(int id_grotta){

        SQLiteDatabase db = this.getWritableDatabase();
        GrottaDB grottadb = new GrottaDB();

        try {

            // The id is spliced in as a quoted text literal. SQLite applies the column's integer
            // affinity to it, so '7' matches the row whose id is 7.
            String selectQuery = "SELECT * FROM " +
                    TB05_GROTTA + " WHERE " +
                    TB05_GROTTA_ID +
                    "= '" + id_grotta + "'";

            Cursor cursor = db.rawQuery(selectQuery, null);

            // Because id is the primary key, at most one row comes back. If the loop ever saw
            // several, the fields of the last row would remain.
            if (cursor.moveToFirst()) {
                do {

                    // A column that is NULL leaves its setter uncalled, so that field keeps
                    // whatever GrottaDB gives it by default.
                    if (cursor.getString(0) != null) {
                        grottadb.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        grottadb.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        grottadb.setModificato(cursor.getString(2));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            grottadb = null;

        }
        finally {
            db.close();
        }

        return grottadb;

    }

    /**
     * Rewrites json and modificato of one grotta row and leaves id and language as stored. update
     * returns the number of rows changed: 1 when the id exists, 0 when it does not. A constraint
     * failure such as a null json_grotta makes update throw, which the catch also turns into 0.
     */
    public long updateGrotta(int id_grotta, String json_grotta, String modificato){

        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB05_GROTTA_JSON, json_grotta);
            map.put(TB05_GROTTA_MODIFICATO, modificato);

            update = db.update(TB05_GROTTA, map, TB05_GROTTA_ID + " = '" + id_grotta + "'", null);


        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }


//**********************PARCHEGGIO****************************************************************************************************

    public long AddParcheggio(int id_parcheggio, String json_parcheggio, String modificato, String language){

        // Follows the same insert contract as AddGrotta for the parcheggio table: the rowid on
        // success, -1 on a rejected row, 0 on an exception. No method in this class reads
        // parcheggio rows back by language, so the stored language is only written here.
        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues map = new ContentValues();

            map.put(TB06_PARCHEGGIO_ID, id_parcheggio);
            map.put(TB06_PARCHEGGIO_JSON, json_parcheggio);
            map.put(TB06_PARCHEGGIO_MODIFICATO, modificato);
            map.put(TB06_LANGUAGE, language);

            nreturn = db.insert(TB06_PARCHEGGIO, null, map);


        }
        catch (Exception ex){

            nreturn = 0;

        }
        finally {

            db.close();

        }



        return nreturn;

    }

    /**
     * A caller can tell "not found" from a stored row only by the returned object staying
     * unfilled, since null is reserved for a failing query.
     */
    public ParcheggioDB getParcheggio(int id_parcheggio){

        SQLiteDatabase db = this.getWritableDatabase();
        ParcheggioDB parcheggiodb = new ParcheggioDB();

        try {

            String selectQuery = "SELECT * FROM " +
                    TB06_PARCHEGGIO + " WHERE " +
                    TB06_PARCHEGGIO_ID +
                    "= '" + id_parcheggio + "'";

            // The query has no bind arguments because the int id is concatenated into the SQL. An
            // int's text form is just digits and an optional minus sign, so the literal is always
            // well formed.
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(0) != null) {
                        parcheggiodb.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        parcheggiodb.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        parcheggiodb.setModificato(cursor.getString(2));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            parcheggiodb = null;

        }
        finally {
            db.close();
        }

        return parcheggiodb;

    }

    /**
     * Changes json and modificato for one parcheggio id and returns 1 when a row matched. It
     * returns 0 both for an unknown id and for a thrown exception, so the two cases cannot be told
     * apart.
     */
    public long updateParcheggio(int id_parcheggio, String json_parcheggio, String modificato){

        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB06_PARCHEGGIO_JSON, json_parcheggio);
            map.put(TB06_PARCHEGGIO_MODIFICATO, modificato);

            update = db.update(TB06_PARCHEGGIO, map, TB06_PARCHEGGIO_ID + " = '" + id_parcheggio + "'", null);

        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }


//*********************RIFUGIO********************************************************************************************************

    public long AddRifugio(int id_rifugio, String json_rifugio, String modificato, String language){

        // Inserts a rifugio row and returns the rowid, which is id_rifugio. Inserting the same id
        // twice returns -1 the second time instead of replacing the row; use updateRifugio to
        // change an existing row.
        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues map = new ContentValues();

            map.put(TB07_RIFUGIO_ID, id_rifugio);
            map.put(TB07_RIFUGIO_JSON, json_rifugio);
            map.put(TB07_RIFUGIO_MODIFICATO, modificato);
            map.put(TB07_LANGUAGE, language);

            nreturn = db.insert(TB07_RIFUGIO, null, map);

        }
        catch (Exception ex){
            nreturn = 0;
        }
        finally {
            db.close();
        }

        return nreturn;

    }

    /**
     * Reads the single rifugio row with this id into a RifugioDB: column 0 is parsed from text
     * into the int id, column 1 is the JSON and column 2 is modificato.
     */
    public RifugioDB getRifugio(int id_rifugio){

        SQLiteDatabase db = this.getWritableDatabase();
        RifugioDB rifugiodb = new RifugioDB();

        try {

            String selectQuery = "SELECT * FROM " +
                    TB07_RIFUGIO + " WHERE " +
                    TB07_RIFUGIO_ID +
                    "= '" + id_rifugio + "'";

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(0) != null) {
                        rifugiodb.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        rifugiodb.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        rifugiodb.setModificato(cursor.getString(2));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){

            rifugiodb = null;

        }
        finally {
            db.close();
        }

        return rifugiodb;

    }

    /**
     * Leaves language untouched, so a rifugio keeps the language tag it was inserted with even
     * when its JSON is replaced.
     */
    public long updateRifugio(int id_rifugio, String json_rifugio, String modificato){

        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB07_RIFUGIO_JSON, json_rifugio);
            map.put(TB07_RIFUGIO_MODIFICATO, modificato);

            update = db.update(TB07_RIFUGIO, map, TB07_RIFUGIO_ID + " = '" + id_rifugio + "'", null);

        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }

//*********************SENTIERO********************************************************************************************************

    public long updateSentiero(int id_sentiero, String json_sentiero, String modificato){

        // Rewrites only json and modificato, so the geojson and the preferito mark of the sentiero
        // survive a content refresh.
        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB02_SENTIERO_JSON, json_sentiero);
            map.put(TB02_SENTIERO_MODIFICATO, modificato);

            update = db.update(TB02_SENTIERO, map, TB02_SENTIERO_ID + " = '" + id_sentiero + "'", null);


        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }

    /**
     * This overload writes geojson alone and leaves modificato as stored, unlike the
     * three-argument form below.
     */
    public long updateSentieroGEOJSON(int id_sentiero, String geojson){

        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB02_SENTIERO_GEOJSON, geojson);
            update = db.update(TB02_SENTIERO, map, TB02_SENTIERO_ID + " = '" + id_sentiero + "'", null);


        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }

    /**
     * Writes geojson and modificato together in one UPDATE, so both change or neither does.
     */
    public long updateSentieroGEOJSON(int id_sentiero, String geojson, String modificato){

        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB02_SENTIERO_GEOJSON, geojson);
            map.put(TB02_SENTIERO_MODIFICATO, modificato);

            update = db.update(TB02_SENTIERO, map, TB02_SENTIERO_ID + " = '" + id_sentiero + "'", null);


        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }

    /**
     * Passing 1 makes the row appear in getSentieriPreferiti; any other value, such as 0 or 2,
     * drops it there because that query tests for exactly 1. The return value is 1 when the id
     * exists and 0 otherwise.
     */
    public long updateSentieroPreferito(int id_sentiero, int preferito){

        long update;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues map = new ContentValues();

            map.put(TB02_SENTIERO_PREFERITO, preferito);

            update = db.update(TB02_SENTIERO, map, TB02_SENTIERO_ID + " = '" + id_sentiero + "'", null);


        }
        catch (Exception ex){
            update = 0;
        }
        finally {
            db.close();
        }

        return update;

    }

//*********************STORY***********************************************************************************************************

    public long AddStory(int id, String json, String language){

        // story rows carry only id, json and language. The result follows the same rowid, -1 or 0
        // contract as the other Add methods.
        long nreturn;
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            ContentValues ns = new ContentValues();

            ns.put(TB04_STORY_ID, id);
            ns.put(TB04_STORY_JSON, json);
            ns.put(TB04_LANGUAGE, language);


            nreturn = db.insert(TB04_STORY, null, ns);

        }
        catch (Exception ex){
            nreturn = 0;
        }
        finally {
            db.close();
        }

        return nreturn;

    }

    public StoryDB getStory(int id){

        // Returns the story with this id, or an empty StoryDB when none is stored; a failure gives
        // null.
        SQLiteDatabase db = this.getWritableDatabase();
        StoryDB sh;

        try {

            String selectQuery = "SELECT * FROM " +
                    TB04_STORY +
                    " WHERE " +
                    TB04_STORY_ID +
                    " = '" + id + "'";


            Cursor cursor = db.rawQuery(selectQuery, null);
            // The StoryDB is created only after rawQuery succeeds, so a failing query goes
            // straight to the catch and the method returns null.
            sh = new StoryDB();

            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(0) != null) {
                        sh.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        sh.setJson(cursor.getString(1));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            sh = null;
        }
        finally {
            db.close();
        }

        return sh;

    }

//*********************POI*************************************************************************************************************

    public long AddPoi(int id_poi, String json_poi, String modificato, String language){

        // Inserts a poi row. getPOI(String) can find it only if language is non-null and matches
        // the tag later asked for.
        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues map = new ContentValues();

            map.put(TB03_POI_ID, id_poi);
            map.put(TB03_POI_JSON, json_poi);
            map.put(TB03_POI_MODIFICATO, modificato);
            map.put(TB03_LANGUAGE, language);

            nreturn = db.insert(TB03_POI, null, map);

        }
        catch (Exception ex){
            nreturn = 0;
        }
        finally {
            db.close();
        }

        return nreturn;

    }

    /**
     * Rewrites json and modificato of one poi by id and returns the number of rows changed: 0 or
     * 1, since id is unique.
     */
    public long UpdatePoi(int id_poi, String json_poi, String modificato){

        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues poi = new ContentValues();

            poi.put(TB03_POI_JSON, json_poi);
            poi.put(TB03_POI_MODIFICATO, modificato);

            nreturn = db.update(TB03_POI, poi, TB03_POI_ID + " = '" + id_poi + "'", null);

        }
        catch (Exception ex){
            nreturn = 0;
        }
        finally {
            db.close();
        }

        return nreturn;

    }

    /**
     * Returns every poi stored under this language, an empty list when there are none, and null
     * when the query throws.
     */
    public List<PoiDB> getPOI(String language) {

        SQLiteDatabase db = this.getWritableDatabase();
        List<PoiDB> poidb_list;

        try{

            String selectQuery = "SELECT * FROM " +
                    TB03_POI +
                    " WHERE " +
                    TB03_LANGUAGE +
                    " = ?";

            // The language is bound as a parameter. String.valueOf turns a null language into the
            // text "null", so such a call matches only rows whose language is literally "null",
            // never NULL rows.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(language)});
            poidb_list = new ArrayList<PoiDB>();

            if (cursor.moveToFirst()) {
                do {

                    // A new PoiDB is built for each row, so each list entry is a separate object.
                    PoiDB p = new PoiDB();

                    if (cursor.getString(0) != null) {
                        p.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        p.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        p.setModificato(cursor.getString(2));
                    }


                    poidb_list.add(p);

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            poidb_list = null;
        }
        finally {
            db.close();
        }

        return poidb_list;

    }

    public PoiDB getPOI(int id_poi) {

        // The id is the primary key, so the loop fills poidb from at most one row.
        SQLiteDatabase db = this.getWritableDatabase();
        PoiDB poidb;

        try {

            String selectQuery = "SELECT * FROM " +
                    TB03_POI +
                    " WHERE " +
                    TB03_POI_ID +
                    "= '" + id_poi + "'";

            Cursor cursor = db.rawQuery(selectQuery, null);
            poidb = new PoiDB();

            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(0) != null) {
                        poidb.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        poidb.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        poidb.setModificato(cursor.getString(2));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        catch (Exception ex){
            poidb = null;
        }
        finally {
            db.close();
        }

        return poidb;

    }

//*********************SENTIERO********************************************************************************************************

    public long AddSentiero(int id_sentiero, String json_sentiero, String geojson_sentiero, String modificato, String language){

        // geojson_sentiero and modificato may be null because those columns allow NULL. preferito
        // is not set here, so each new sentiero starts unmarked at 0.
        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues map = new ContentValues();

            map.put(TB02_SENTIERO_ID, id_sentiero);
            map.put(TB02_SENTIERO_JSON, json_sentiero);
            map.put(TB02_SENTIERO_GEOJSON, geojson_sentiero);
            map.put(TB02_SENTIERO_MODIFICATO, modificato);
            map.put(TB02_LANGUAGE, language);
            nreturn = db.insert(TB02_SENTIERO, null, map);


        }
        catch (Exception ex){

            nreturn = 0;

        }
        finally {

            db.close();

        }



        return nreturn;

    }

    /**
     * Reads one sentiero by id with all stored fields except language.
     */
    public SentieroDB getSentiero(int id_sentiero){

        SQLiteDatabase db = this.getWritableDatabase();
        SentieroDB sentierodb = new SentieroDB();

        try {

            String selectQuery = "SELECT * FROM " +
                    TB02_SENTIERO + " WHERE " +
                    TB02_SENTIERO_ID +
                    "= '" + id_sentiero + "'";

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(0) != null) {
                        sentierodb.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        sentierodb.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        sentierodb.setGeojson(cursor.getString(2));
                    }
                    // preferito is read without a null check. Rows added through AddSentiero hold
                    // the column default 0 unless updateSentieroPreferito changed them.
                    sentierodb.setPreferito(cursor.getInt(3));
                    if (cursor.getString(4) != null) {
                        sentierodb.setModificato(cursor.getString(4));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            sentierodb = null;

        }
        finally {
            db.close();
        }

        return sentierodb;

    }

    /**
     * Returns all sentieri for a language, reading columns 0 to 3 only, so modificato is not
     * copied into the list items, unlike getSentiero. The result is empty when nothing matches and
     * null on failure.
     */
    public List<SentieroDB> getSentieri(String language){

        SQLiteDatabase db = this.getWritableDatabase();
        List<SentieroDB> sentierodb_list;

        try {

            String selectQuery = "SELECT * FROM " +
                    TB02_SENTIERO +
                    " WHERE " +
                    TB02_LANGUAGE +
                    " = ?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(language)});
            sentierodb_list = new ArrayList<SentieroDB>();

            if (cursor.moveToFirst()) {
                do {

                    SentieroDB s = new SentieroDB();

                    if (cursor.getString(0) != null) {
                        s.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        s.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        s.setGeojson(cursor.getString(2));
                    }
                    // The text check comes first so that the flag is set only when the column
                    // holds a value.
                    if (cursor.getString(3) != null) {
                        s.setPreferito(cursor.getInt(3));
                    }

                    sentierodb_list.add(s);

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            sentierodb_list = null;

        }
        finally {
            db.close();
        }

        return sentierodb_list;

    }

    /**
     * Same row mapping as getSentieri, restricted to rows marked with preferito = 1.
     */
    public List<SentieroDB> getSentieriPreferiti(String language){

        SQLiteDatabase db = this.getWritableDatabase();
        List<SentieroDB> sentierodb_list;

        try {

            // The flag value is written into the SQL as a literal, and only the language is bound,
            // so the single bind argument lines up with the single "?".
            String selectQuery = "SELECT * FROM " +
                    TB02_SENTIERO +
                    " WHERE " +
                    TB02_SENTIERO_PREFERITO +
                    " = 1" +
                    " AND " +
                    TB02_LANGUAGE +
                    " = ?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(language)});
            sentierodb_list = new ArrayList<SentieroDB>();

            if (cursor.moveToFirst()) {
                do {

                    SentieroDB s = new SentieroDB();

                    if (cursor.getString(0) != null) {
                        s.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        s.setJson(cursor.getString(1));
                    }
                    if (cursor.getString(2) != null) {
                        s.setGeojson(cursor.getString(2));
                    }
                    if (cursor.getString(3) != null) {
                        s.setPreferito(cursor.getInt(3));
                    }

                    sentierodb_list.add(s);

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            sentierodb_list = null;

        }
        finally {
            db.close();
        }

        return sentierodb_list;

    }

//*********************UTENTE**********************************************************************************************************

    public long AddUtente(Utente u){

        // Maps each Utente getter to its column. Every user column is NOT NULL, so a null string
        // from any getter makes insert return -1, while a null Utente throws inside the try and
        // gives 0.
        SQLiteDatabase db = this.getWritableDatabase();
        long nreturn;

        try {

            ContentValues ns = new ContentValues();

            ns.put(TB01_USER_ID, u.getId());
            ns.put(TB01_USER_STATUS, u.getUser_status());
            ns.put(TB01_USER_LOGIN, u.getUser_login());
            ns.put(TB01_USER_PASS, u.getUser_pass());
            ns.put(TB01_USER_NICENAME, u.getUser_nicename());
            ns.put(TB01_USER_EMAIL, u.getUser_email());
            ns.put(TB01_USER_DISPLAY_NAME, u.getDisplay_name());
            ns.put(TB01_USER_FIRST_NAME, u.getFirst_name());
            ns.put(TB01_USER_LAST_NAME, u.getLast_name());

            nreturn = db.insert(TB01_USER, null, ns);

        }
        catch (Exception ex){
            nreturn = 0;
        }
        finally {
            db.close();
        }

        return nreturn;

    }

    public Utente getLoginUtente(String username, String password){

        // Both values are bound parameters and compared as exact text with user_login and
        // user_pass. When nothing matches, an Utente with no setters applied is returned rather
        // than null.
        SQLiteDatabase db = this.getWritableDatabase();
        Utente u;

        try {

            String selectQuery = "SELECT * FROM " +
                    TB01_USER + " WHERE " +
                    TB01_USER_LOGIN +
                    "= ?" +
                    " AND " +
                    TB01_USER_PASS +
                    "= ?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(username), String.valueOf(password)});
            u = new Utente();

            // If several rows share the same login and pass, the values of the last row remain in
            // u.
            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(0) != null) {
                        u.setId(Integer.parseInt(cursor.getString(0)));
                    }
                    if (cursor.getString(1) != null) {
                        // user_status is read as text and parsed into an int; a value that does
                        // not parse sends control to the catch, and the method returns null.
                        u.setUser_status(Integer.parseInt(cursor.getString(1)));
                    }
                    if (cursor.getString(2) != null) {
                        u.setUser_login(cursor.getString(2));
                    }
                    if (cursor.getString(3) != null) {
                        u.setUser_pass(cursor.getString(3));
                    }
                    if (cursor.getString(4) != null) {
                        u.setUser_nicename(cursor.getString(4));
                    }
                    if (cursor.getString(5) != null) {
                        u.setUser_email(cursor.getString(5));
                    }
                    if (cursor.getString(6) != null) {
                        u.setDisplay_name(cursor.getString(6));
                    }
                    if (cursor.getString(7) != null) {
                        u.setFirst_name(cursor.getString(7));
                    }
                    if (cursor.getString(8) != null) {
                        u.setLast_name(cursor.getString(8));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        catch (Exception ex){
            u = null;
        }
        finally {
            db.close();
        }

        return u;

    }




}
