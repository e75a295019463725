/*
 * Stores review entries in a review table inside the SQLite file that CartDB also uses, converting
 * Review objects to and from rows. onCreate builds both the cart and review tables, and onUpgrade
 * drops and rebuilds both, so an upgrade empties the cart as well. Reads use cursor positions that
 * follow the CREATE order.
 */
package com.jalrimex.user.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReviewDb extends SQLiteOpenHelper {
    /**
     * Must equal CartDB's file name and version, since both helpers open one file.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "Urbanwale.db";
    private static final String TABLE_REVIEW = "review";
    private static final String KEY_ID = "id";
    private static final String PARTNER_NAME = "partner_name";
    private static final String PARTNER_ID = "partner_id";
    private static final String PARTNER_IMG = "partner_img";
    private static final String ORDER_ID = "order_id";



    public ReviewDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Same database file as CartDB, so the cart table is created here as well
        String CREATE_CART_TABLE="CREATE TABLE IF NOT EXISTS cart(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                ""+CartDB.PRO_ID+" INTEGER," +
                ""+CartDB.CAT_ID+" INTEGER," +
                ""+CartDB.SUB_CAT_ID+" INTEGER," +
                ""+CartDB.BRAND_ID+" INTEGER," +
                ""+CartDB.PRICE+" INTEGER," +
                ""+CartDB.QUANTITY+" INTEGER," +
                ""+CartDB.IMAGE+" TEXT," +
                ""+CartDB.NAME+" TEXT," +
                ""+CartDB.BRAND+" TEXT," +
                ""+CartDB.DESCPSN+" TEXT," +
                ""+CartDB.VARIANT+" TEXT," +
                ""+CartDB.V_PRICE+" INTEGER)";

        db.execSQL(CREATE_CART_TABLE);

        // This order sets the positions read back: 0 id, 1 order_id, 2 partner_img, 3 partner_id,
        // 4 partner_name. The column is named partner_img, while Review's JSON key is
        // partner_image.
        String CREATE_REVIEW_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_REVIEW + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ORDER_ID +" TEXT,"
                + PARTNER_IMG + " TEXT,"
                + PARTNER_ID +" TEXT,"
                + PARTNER_NAME +" TEXT" +")";
        db.execSQL(CREATE_REVIEW_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db , int oldVersion, int newVersion) {
         // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS " + CartDB.TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REVIEW);

        // Create tables again
        onCreate(db);
    }

    /**
     * The row id comes from AUTOINCREMENT, so inserting the same order twice stores two rows.
     */
    public void insertReview( Review review) {
           SQLiteDatabase db = this.getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put(ORDER_ID, review.getOrder_id());
           values.put(PARTNER_NAME, review.getPartner_name());
           values.put(PARTNER_ID, review.getPartner_id());
           values.put(PARTNER_IMG, review.getPartner_image());

           db.insert(TABLE_REVIEW, null, values);
        Log.e("DbValueCount",""+getCount());
        db.close();
    }

    public Review getHistory(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.query(TABLE_REVIEW, new String[] { KEY_ID, ORDER_ID,
                        PARTNER_IMG, PARTNER_ID,PARTNER_NAME,}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cur != null)
            cur.moveToFirst();

        // The constructor takes name, partner id, image and order id, so it reads projection
        // indexes 4, 3, 2, 1. The id must exist for these reads to have a row.
        Review review = new  Review(cur.getString(4),cur.getString(3),cur.getString(2),cur.getString(1));
        cur.close();
        return review;
    }

    /**
     * Returns every review oldest first, or an empty list. Review has no id field, so the returned
     * objects keep no row id.
     */
    public List<Review> getAllHistory() {
        List<Review> reviewList = new ArrayList<Review>();
        String selectQuery = "SELECT  * FROM " + TABLE_REVIEW + " ORDER BY " + KEY_ID + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur.moveToFirst()) {
            do {
                Review review = new Review();
                review.setOrder_id(cur.getString(1));
                review.setPartner_image(cur.getString(2));
                review.setPartner_id(cur.getString(3));
                review.setPartner_name(cur.getString(4));
                reviewList.add(review);
            } while (cur.moveToNext());
        }
        cur.close();

        return reviewList;
    }

    public int updateHistory(Review review) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ORDER_ID, review.getOrder_id());
        values.put(PARTNER_NAME, review.getPartner_name());
        values.put(PARTNER_ID, review.getPartner_id());
        values.put(PARTNER_IMG, review.getPartner_image());

        // Matches by order id, so every row with that order id is overwritten and their count is
        // returned. A null order id becomes the string "null" through String.valueOf.
        return db.update(TABLE_REVIEW, values, ORDER_ID + " = ?", new String[]{String.valueOf(review.getOrder_id())});
    }

    /**
     * The delete compares against the row id column, not order_id, so the argument must be a
     * generated row id.
     */
    public void deleteByOrderId(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_REVIEW, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void deleteAllRaw(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_REVIEW);
    }

    public int getCount() {
        String countQuery = "SELECT  * FROM " +  TABLE_REVIEW;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the column name at a position in CREATE order: 0 gives "id" and 2 gives
     * "partner_img". A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public  String getcoloumnName(int poiton){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.query(TABLE_REVIEW,null, null, null,null, null, null);
        String name = dbCursor.getColumnNames()[poiton];
        dbCursor.close();
        return name;

    }
}
