/*
 * Holds the SOAP namespace, the default service URL, a photo base URL and the operation names that
 * callers send; the nested Method interface contains only string constants. Interface fields are
 * implicitly public static final, so each value is a compile-time constant copied into the code
 * that reads it. Several constant names differ from the operation string they carry, and several
 * names share one value.
 */
package com.jalrimex.user.soap;

public interface SOAPConst {
    String NAMESPACE = "http://tempuri.org/";
    /**
     * Default endpoint; SOAPTask.getHttpTransportSE uses it unless the system property soap.url is
     * set.
     */
    String URL = "https://www.rideapp.example/webservice.asmx";
    String PHOTOURL = "https://www.photos.example/";
    /**
     * A nested interface inside an interface is implicitly public and static, so these constants
     * are read as SOAPConst.Method.NAME.
     */
    interface Method {
        String CATEGORY_LIST = "CategoryList";
        /**
         * Holds the same string as ViewCatProduct below, so both names send the same operation.
         */
        String CATEGORY_PRODUCTS = "ViewCatProduct";
        String CHECK_PROMOCODE_RETURN_DISCOUNT = "Check_Promocode_Return_Discount";
        String CouponCode_Return_Discount_by_CatId = "CouponCode_Return_Discount_by_CatId";
        String Cancle_Customer_Orders_by_Customer = "Cancle_Customer_Orders_by_Customer";
        String Check_Orderid = "Check_Orderid";
        String Complain_Customer_Fetch = "Complain_Customer_Fetch";
        String Complain_Customer_Insert = "Complain_Customer_Insert";
        String Chat_Customer_SendMessage = "Chat_Customer_SendMessage";
        String Chat_History = "Chat_History";
        String Customer_Account = "Customer_Account";
        String Customer_AddMoney_To_Wallet = "Customer_AddMoney_To_Wallet";
        String Customer_AddNew_Addres_ByCatid = "Customer_AddNew_Addres_ByCatid";
        String Customer_Authentication = "Customer_Authentication";
        String Customer_DeleteAddres = "Customer_DeleteAddres";
        String Customer_GetAddres_by_CatId = "Customer_GetAddres_by_CatId";
        String Customer_UpdateProfile_Image = "Customer_UpdateProfile_Image";
        String Customer_Post_Rating = "Customer_Post_Rating";
        String Customer_update_Addres_ByCatid = "Customer_update_Addres_ByCatid";
        String Category_Pincode_Check = "Category_Pincode_Check";
        String Confirm_Customer_Orders = "Confirm_Customer_Orders";
        String Get_JobScheduleTiming = "Get_JobScheduleTiming";
        String Insert_Customer_Order = "Insert_Customer_Order";
        /**
         * The operation string differs from the constant name here: this sends
         * CategoryList_With_Product, and the next constant sends No_Category_Show.
         */
        String Letest_Category_Product_List = "CategoryList_With_Product";
        String Letest_Category_Product_Lists = "No_Category_Show";
        String Deal_Of_The_Day = "Deal_Of_The_Day";
        String Other_About_us = "Other_About_us";
        String Other_ContactUs = "Other_ContactUs";
        String Other_GetServerDateTime = "Other_GetServerDateTime";
        String Other_News = "Other_News";
        String Other_Notification_Fetch = "Other_Notification_Fetch";
        String Other_Privacy_Policy = "Other_Privacy_Policy";
        String Other_Terms_And_Condition = "Other_Terms_And_Condition";
        String Order_Insert_Customer_Laundry = "Order_Insert_Customer_Laundry";
        String Order_Insert_Customer_Normal = "Order_Insert_Customer_Normal";
        String Order_Insert_Customer_Medicines = "Order_Insert_Customer_Medicines";
        /**
         * Order_history here and order_history further down differ only in letter case and are
         * sent as distinct strings.
         */
        String Order_history = "Order_history";
        String Order_Cancle_by_Customer = "Order_Cancle_by_Customer";
        String Orders_Awaiting_Confirm_Customer = "Orders_Awaiting_Confirm_Customer";
        String Product_By_SubCat_Id = "Product_By_SubCat_Id";
        String Product_Latest = "Product_Latest";
        String Alloted_Partner_Rating = "Alloted_Partner_Rating";
        String Get_DeliveryCharge_ByCatId = "Get_DeliveryCharge_ByCatId";
        String Product_Search = "Product_Search";
        String ViewCatProduct = "ViewCatProduct";
        /**
         * ViewProduct and VIEW_PRODUCT below hold the same string.
         */
        String ViewProduct = "ViewProduct";
        String Verify_City = "Verify_City";
        String Payment_Accecpt_By_Company = "Payment_Accecpt_By_Company";
        String fetch_CityList = "fetch_CityList";
        String fetch_StateList = "fetch_StateList";
        String fetch_CountryList = "fetch_CountryList";

        /**
         * LOGIN sends Customer_SendOtp_GetDetail, an operation name that does not contain the word
         * login.
         */
        String LOGIN = "Customer_SendOtp_GetDetail";
        String order_history_Dtl = "Order_history_Dtl";
        String ViewCatProductByMainCatId = "ViewCatProductByMainCatId";
        String Insert_Update_Customer_Details = "Insert_Update_Customer_Details";
        String fetch_customer_address = "fetch_customer_address";
        /**
         * order_history and ORDER_HISTORY below hold the same value.
         */
        String order_history = "order_history";
        /**
         * The constant name and the sent string differ: fetch_banner sends Other_Banner_Fetch.
         */
        String fetch_banner = "Other_Banner_Fetch";

        /**
         * FetchCategory repeats the value of CATEGORY_LIST, while FetchCategorys adds a trailing s
         * and so names a different operation.
         */
        String FetchCategory = "CategoryList";
        String FetchCategorys = "CategoryLists";

        String LATEST_PRODUCTS = "Latest_Added_Product";
        /**
         * Refers to Deal_Of_The_Day rather than a literal, so the two always carry the same value
         * and changing that constant changes both.
         */
        String DEALS_OF_THE_DAY = Deal_Of_The_Day;
        String PRODUCT_VIDEOS = "ViewProductVideo";
        String PRODUCT_IMAGES = "ViewProductImages";
        String VIEW_PRODUCT = "ViewProduct";
        String REGISTRATION = "Customer_Registration";
        String VERIFY_MOBILE = "Verify_MobileNo";
        String RESEND_OTP = "Resend_OTP";

        /**
         * Here too the name and value differ: FORGOT_PASSWORD sends forgot_password_mobileno.
         */
        String FORGOT_PASSWORD = "forgot_password_mobileno";
        String UPDATE_PASSWORD = "Update_Password";
        String ABOUT_US = "About_us";
        String TERMS_AND_CONDITIONS = "Terms_And_Condition";
        String PRIVACY_POLICY = "Privacy_Policy";
        String FEEDBACK = "Insert_feedbackform";
        String ORDER_HISTORY = "order_history";
        String PENDING_ORDER = "pending_order";
        String POST_RATING = "post_rating";
        String FARMER_ORDER_HISTORY = "Farmer_Order_History";
        String CHANGE_PASSWORD = "Change_Customer_Password";

        String FETCH_CUSTOMER_PENDING_ORDER = "Fetch_Customer_Pending_Order";
        /**
         * Same value as Check_Orderid above.
         */
        String CHECK_ORDER_ID = "Check_Orderid";
        String POST_REVIEW = "Post_Review";
        String INSERT_PRODUCT_PURCHASE = "Insert_Distinct_ProductPurchase";
    }
}
