/*
 * Keeps a shopping cart in a local SQLite table named cart, one row per added item, and maps
 * CartModel objects to and from those rows. Writes use ContentValues keyed by the column
 * constants, while reads rebuild models by cursor position, so every read depends on the column
 * order set in onCreate. ReviewDb opens the same database file at the same version and creates an
 * identical cart table. Items are matched either by the generated row id or by product id.
 */
package com.jalrimex.user.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalrimex.user.Models.CartModel;

import java.util.ArrayList;
import java.util.List;

public class CartDB extends SQLiteOpenHelper {
    /**
     * Must equal ReviewDb's version because both helpers open the same file; raising it makes
     * onUpgrade run, which empties the stored cart.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "Urbanwale.db";
    public static final String TABLE_CART = "cart";
    public static final String KEY_ID = "id";
    public static final String PRO_ID = "pro_id";
    public static final String CAT_ID = "cat_id";
    public static final String SUB_CAT_ID = "sub_id";
    public static final String BRAND_ID = "brand_id";
    public static final String PRICE = "price";
    public static final String QUANTITY = "quantity";
    public static final String IMAGE = "image";
    public static final String NAME = "name";
    public static final String BRAND = "brand";
    public static final String DESCPSN = "descptn";
    public static final String VARIANT = "variant";
    public static final String V_PRICE = "v_price";


    public CartDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes used when reading: 0 id, 1 pro_id, 2 cat_id,
        // 3 sub_id, 4 brand_id, 5 price, 6 quantity, 7 image, 8 name, 9 brand, 10 descptn, 11
        // variant, 12 v_price. Inserting a column in the middle shifts every later index.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PRO_ID + " INTEGER,"
                + CAT_ID + " INTEGER,"
                + SUB_CAT_ID + " INTEGER," +
                ""+ BRAND_ID + " INTEGER," +
                ""+ PRICE + " INTEGER," +
                ""+ QUANTITY +" INTEGER,"+
                ""+ IMAGE +" TEXT,"+
                ""+ NAME +" TEXT,"+
                ""+ BRAND +" TEXT,"+
                ""+ DESCPSN +" TEXT,"+
                ""+ VARIANT +" TEXT,"+
                ""+ V_PRICE +" INTEGER" +
                ")";
        db.execSQL(CREATE_CART_TABLE);
    }


    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) { // Drop older table if existed
        // Any version change discards all cart rows instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART); // Create tables again
        onCreate(db);
    }

    public void addToCart(CartModel cartModel ) {
           // The row id comes from AUTOINCREMENT, so any id on the model is ignored, and adding
           // the same product twice stores two rows.
           SQLiteDatabase db = this.getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put(PRO_ID, cartModel.getPro_id());
           values.put(CAT_ID, cartModel.getCat_id());
           values.put(SUB_CAT_ID, cartModel.getSub_cat_id());
           values.put(BRAND_ID, cartModel.getBrandid());
           values.put(PRICE, cartModel.getPrice());
           values.put(QUANTITY, cartModel.getQuantity());
           values.put(IMAGE, cartModel.getImage());
           values.put(NAME, cartModel.getName());
           values.put(BRAND, cartModel.getBrand());
           values.put(DESCPSN, cartModel.getDesc());
           values.put(VARIANT, cartModel.getVariant());
           values.put(V_PRICE, cartModel.getV_price());

           db.insert(TABLE_CART, null, values);
        // getCount loads the whole table just to log the new row count before the database is
        // closed.
        Log.e("DbValueCount",""+getCount());
        db.close();
    }

    /**
     * Looks up one row by generated id. The id must exist, because the cursor reads after
     * moveToFirst need a current row. Column 0 is selected but not passed on; the constructor
     * takes the other twelve values in projection order.
     */
    public CartModel getHistory(int id ) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.query(TABLE_CART, new String[] { KEY_ID, PRO_ID,
                        CAT_ID, SUB_CAT_ID,BRAND_ID, PRICE,QUANTITY,IMAGE,NAME,BRAND,DESCPSN,VARIANT,V_PRICE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cur != null)
            cur.moveToFirst();

        CartModel cartModel = new CartModel( cur.getInt(1),cur.getInt(2),cur.getInt(3),cur.getInt(4),cur.getInt(5),cur.getInt(6),cur.getString(7),cur.getString(8),cur.getString(9),cur.getString(10),cur.getString(11),cur.getInt(12));
        cur.close();
        return cartModel;
    }

    /**
     * Returns every row oldest first, or an empty list. Each model carries its row id so it can
     * later be given to updateHistory or deleteCartItemt.
     */
    public List<CartModel> getAllHistory() {
        List<CartModel> cartList = new ArrayList<CartModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_CART + " ORDER BY " + KEY_ID + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur.moveToFirst()) {
            do {
                CartModel cartModel = new CartModel();
                cartModel.setId(cur.getInt(0));
                cartModel.setPro_id(cur.getInt(1));
                cartModel.setCat_id(cur.getInt(2));
                cartModel.setSub_cat_id(cur.getInt(3));
                cartModel.setBrandid(cur.getInt(4));
                cartModel.setPrice(cur.getInt(5));
                cartModel.setQuantity(cur.getInt(6));
                cartModel.setImage(cur.getString(7));
                cartModel.setName(cur.getString(8));
                cartModel.setBrand(cur.getString(9));
                cartModel.setDesc(cur.getString(10));
                cartModel.setVariant(cur.getString(11));
                cartModel.setV_price(cur.getInt(12));

                cartList.add(cartModel);
            } while (cur.moveToNext());
        }
        cur.close();

        return cartList;
    }
    /**
     * Overwrites every column except id in the row whose id matches the model's. Returns the
     * number of rows changed: 1 on a match, 0 if that row is gone.
     */
    public int updateHistory(CartModel cartModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(PRO_ID, cartModel.getPro_id());
        values.put(CAT_ID, cartModel.getCat_id());
        values.put(SUB_CAT_ID, cartModel.getSub_cat_id());
        values.put(BRAND_ID, cartModel.getBrandid());
        values.put(PRICE, cartModel.getPrice());
        values.put(QUANTITY, cartModel.getQuantity());
        values.put(IMAGE, cartModel.getImage());
        values.put(NAME, cartModel.getName());
        values.put(BRAND, cartModel.getBrand());
        values.put(DESCPSN, cartModel.getDesc());
        values.put(VARIANT, cartModel.getVariant());
        values.put(V_PRICE,cartModel.getV_price());

        return db.update(TABLE_CART, values, KEY_ID + " = ?", new String[]{String.valueOf(cartModel.getId())});
    }

    public void deleteCartItemt(CartModel cartModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, KEY_ID + " = ?", new String[]{String.valueOf(cartModel.getId())});
        db.close();
    }

    public void deleteById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }
    /**
     * Matches on product id, so all rows of that product go, for example two variants of one
     * product.
     */
    public void deleteByProId(int pro_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, PRO_ID + " = ?", new String[]{String.valueOf(pro_id)});
        db.close();
    }

    /**
     * Also keyed by product id: if two rows share the product, both get the new count, and the
     * method returns 2.
     */
    public int updateQuanity( int pro_id,int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUANTITY,count);
        return db.update(TABLE_CART, values, PRO_ID + "= ?", new String[]{String.valueOf(pro_id)});
    }


    public void deleteAllRaw(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_CART);
    }

    /**
     * Adds up the stored price column only, without multiplying by quantity. For example, rows
     * priced 100 and 250 with quantities 3 and 1 give 350. An aggregate without GROUP BY always
     * yields one row, so moveToFirst succeeds even on an empty table.
     */
    public int getSumOfPrice() {
        int count = 0;
        String selectQuery = "SELECT SUM(price) as Total FROM " + TABLE_CART;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur.moveToFirst()) {
            count = cur.getInt(cur.getColumnIndex("Total"));
        }
        cur.close();
        return count;

    }
    public int getCount() {
        String countQuery = "SELECT  * FROM " +  TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The lookup uses the product id column, so the result says whether that product is in the
     * cart at all.
     */
    public boolean hasObject(int   id) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean hasObject = false;

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART + " WHERE "+PRO_ID+" =?", new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            hasObject = true;

            int count = 0;
            // Counting starts after the first row, so three matching rows log "2 records found".
            while (cursor.moveToNext()) {
                count++;
            }
            Log.d ("hasObject", String.format("%d records found", count) );
        }

        cursor.close();
        db.close();

        return hasObject;
    }

}
