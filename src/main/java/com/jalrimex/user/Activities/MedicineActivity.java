/*
 * Lets the user pick a sub-category, attach prescription images and go on to the address screen.
 * onCreate reads the category and its sub-categories from the "BUNDLE" extra and fills the
 * spinner, with a placeholder at position 0. Each image picked through showImageChooser comes back
 * in onActivityResult, is written to the cache directory and is appended to imageList, the same
 * list the horizontal ImagesAdapter draws from. The proceed tap checks the selection, at least one
 * image and a stored login in that order. Only then does proceed() turn the images into a JSON
 * array for AddressActivity.
 */
package com.jalrimex.user.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.ImagesAdapter;
import com.jalrimex.user.Models.ImageModel;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.CropingOption;
import com.jalrimex.user.Utils.CropingOptionAdapter;
import com.jalrimex.user.Utils.GlobalList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prescription upload for a medicine category (PageType 2): choose a sub-category, attach
 * prescription photos from the camera or the gallery, add a remark, then go on to the address
 * screen with one JSON item per image, which OrderSummaryMedicine reads.
 */
public class MedicineActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These serve as request codes for both the pick result and the camera permission request.
     * showImageChooser derives them as the option position plus one, so the camera option must
     * stay first and the gallery second.
     */
    static final int CAMERA = 1, GALLERY = 2;
    Spinner jcategory_spinner;
    RecyclerView jrecycleview;
    Button jadd_image, jprocced;
    EditText jremark;
    String cat_id, cat_name;
    /**
     * onCreate replaces this with the deserialized list. Its index is the spinner position minus
     * one.
     */
    List<SubCategory> subCategory = new ArrayList<>();
    /**
     * These are the spinner labels. Index 0 is the "Select Category" placeholder, and each
     * sub-category name sits one place after its index in subCategory.
     */
    ArrayList<String> subcatString = new ArrayList<>();
    /**
     * The same instance is handed to imagesAdapter in init, so any change here needs a
     * notifyDataSetChanged call before the strip shows it.
     */
    ArrayList<ImageModel> imageList = new ArrayList<>();
    ImagesAdapter imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // The starting intent must carry a "BUNDLE" extra holding cat_id, cat_name and a
        // serializable "subcategories" list; none of them is checked here.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        cat_id = bundle.getString("cat_id");
        cat_name = bundle.getString("cat_name");
        subCategory = (List<SubCategory>) bundle.getSerializable("subcategories");
        setTitle(cat_name);
        // init has to run before the spinner adapter is set below, because it is what looks up
        // jcategory_spinner.
        init();

        // For sub-categories [A, B] the labels become ["Select Category", A, B], so picking
        // position 2 later selects subCategory.get(1).
        subcatString.add(0, "Select Category");
        for (int j = 0; j < subCategory.size(); j++) {
            subcatString.add(j + 1, subCategory.get(j).getSubcatname());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, subcatString);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jcategory_spinner.setAdapter(adapter);
    }

    private void init() {
        jcategory_spinner = (Spinner) findViewById(R.id.category_spinner);
        jrecycleview = (RecyclerView) findViewById(R.id.recycleview);
        jrecycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesAdapter = new ImagesAdapter(imageList, this);
        jrecycleview.setAdapter(imagesAdapter);
        jremark = (EditText) findViewById(R.id.remark);
        jadd_image = (Button) findViewById(R.id.add_image);
        jprocced = (Button) findViewById(R.id.procced);
        jadd_image.setOnClickListener(this);
        jprocced.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finishing, the method still returns whatever the superclass reports for the
            // item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:
                showImageChooser();
                break;
            case R.id.procced:
                // Position 0 is the placeholder, and an empty spinner reports -1, so the check "<
                // 1" rejects both.
                if (jcategory_spinner.getSelectedItemPosition() < 1) {
                    Toast.makeText(this, "Select category", Toast.LENGTH_SHORT).show();
                } else if (imageList.isEmpty()) {
                    Toast.makeText(this, "Attach a prescription", Toast.LENGTH_SHORT).show();
                } else if (GlobalList.LoadPreferences(this, "login").equals("")) {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("come_from", "MedicineActivity");
                    startActivity(i);
                } else {
                    proceed();
                }
                break;
        }
    }

    /**
     * Lists the two sources with CropingOptionAdapter; the chosen one is started for a result
     * whose request code is its position + 1 (CAMERA or GALLERY).
     */
    private void showImageChooser() {
        // List order matters: position 0 (camera) and position 1 (gallery) become request codes 1
        // and 2 in the click handler below.
        final ArrayList<CropingOption> options = new ArrayList<>();
        CropingOption camera = new CropingOption();
        camera.title = "Camera";
        camera.icon = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_camera);
        camera.appIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        options.add(camera);
        CropingOption gallery = new CropingOption();
        gallery.title = "Gallery";
        gallery.icon = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_gallery);
        gallery.appIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        options.add(gallery);

        new AlertDialog.Builder(this)
                .setTitle("Attach prescription")
                .setAdapter(new CropingOptionAdapter(this, options), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the camera option needs the runtime permission. If it is missing,
                        // the permission is requested under code CAMERA and no picker starts on
                        // this tap.
                        if (which + 1 == CAMERA && ContextCompat.checkSelfPermission(MedicineActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MedicineActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA);
                            return;
                        }
                        // Picking the gallery gives which = 1, so the request code is 2, which is
                        // GALLERY.
                        startActivityForResult(options.get(which).appIntent, which + 1);
                    }
                }).show();
    }

    /**
     * The camera hands back a bitmap, the gallery a content address; either is saved as a PNG file
     * of this app, whose path the order summary shows and uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, attaches nothing and leaves the list unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // The camera result without an output file is the small bitmap in the "data" extra; a
            // gallery result is decoded from its content URI. A missing extra, a stream that will
            // not open or an undecodable image ends in the catch and its toast.
            Bitmap bitmap = requestCode == CAMERA ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            // The current list size is added to the time stamp, so two images saved in the same
            // millisecond still get different names.
            File file = new File(getCacheDir(), "prescription_" + System.currentTimeMillis() + "_" + imageList.size() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The request code decides the source label stored with the path.
            imageList.add(new ImageModel(file.getAbsolutePath(), requestCode == CAMERA ? "Camera" : "Gallery"));
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not attach the image", Toast.LENGTH_SHORT).show();
        }
    }

    private void proceed() {
        // The spinner position minus one undoes the placeholder offset; onClick has already made
        // sure the position is at least 1.
        SubCategory sub = subCategory.get(jcategory_spinner.getSelectedItemPosition() - 1);
        JSONArray jsonArray = new JSONArray();
        try {
            // There is one object per image. Each repeats the same sub-category, remark and ids,
            // so the receiving screen can read them from any item.
            for (int i = 0; i < imageList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("imagefrom", imageList.get(i).getFrom());
                object.put("imagepath", imageList.get(i).getPath());
                object.put("sub_cat_name", sub.getSubcatname());
                object.put("remark", jremark.getText().toString());
                object.put("catid", cat_id);
                // Concatenating with "" stores subcatid as a string whatever type the getter
                // returns.
                object.put("subcatid", "" + sub.getSubcatid());
                jsonArray.put(i, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(this, AddressActivity.class);
        i.putExtra("cat_id", cat_id);
        i.putExtra("come_from", "MedicineActivity");
        // The array travels as its string form, which the receiving screen has to parse again.
        i.putExtra("json", jsonArray.toString());
        startActivity(i);
    }
}
