package com.calvotor.sprint;

public final class R {

    public static final class drawable {
        public static int unity_static_splash = 2131231325;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131689472;
        public static int app_icon_round = 2131689473;
        public static int ic_launcher_background = 2131689474;
        public static int ic_launcher_foreground = 2131689475;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886115;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886140;
        public static int default_web_client_id = 2131886171;
        public static int firebase_database_url = 2131886250;
        public static int gcm_defaultSenderId = 2131886252;
        public static int google_api_key = 2131886254;
        public static int google_app_id = 2131886255;
        public static int google_crash_reporting_api_key = 2131886256;
        public static int google_storage_bucket = 2131886257;
        public static int project_id = 2131886358;

        private string() {
        }
    }

    private R() {
    }
}
