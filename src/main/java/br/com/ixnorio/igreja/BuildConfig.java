package br.com.ixnorio.igreja;

public final class BuildConfig {
   public static final String APPLICATION_ID = "com.example.churchapp.sp";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String FLAVOR = "ChurchApp";
   public static final int ID = 504;
   public static final int VERSION_CODE = 25;
   public static final String VERSION_NAME = "3.2.11";
   public static final String org = "";

   public BuildConfig() {
   }
}
