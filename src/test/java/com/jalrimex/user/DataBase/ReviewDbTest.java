package com.jalrimex.user.DataBase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewDbTest {

    @Test
    public void storesListsAndClearsReviews() {
        ReviewDb db = new ReviewDb(RuntimeEnvironment.getApplication());
        db.insertReview(new Review("Ravi", "7", "http://img/p.png", "1001"));
        db.insertReview(new Review("Asha", "8", "", "1002"));

        assertEquals(2, db.getCount());
        List<Review> all = db.getAllHistory();
        assertEquals("1001", all.get(0).getOrder_id());
        assertEquals("Ravi", all.get(0).getPartner_name());
        assertEquals("7", all.get(0).getPartner_id());
        assertEquals("Asha", all.get(1).getPartner_name());
        assertEquals("partner_img", db.getcoloumnName(2));

        db.deleteAllRaw();
        assertEquals(0, db.getCount());
    }
}
