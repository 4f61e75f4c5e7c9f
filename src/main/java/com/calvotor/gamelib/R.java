package com.calvotor.gamelib;

public final class  R
{
        private R()
        {
            //Prevents instantiation of this class.
        }

        public static final class color
        {
                private color()
                {
                    //Prevents instantiation of this class.
                }

                public static int webview_background = 2131099697;
                public static int notification_color = 2131099809;
        }

        public static final class drawable
        {
                private drawable()
                {
                    //Prevents instantiation of this class.
                }

                public static int notification_icon = 2131231297;
        }

        public static final class id
        {
                private id()
                {
                    //Prevents instantiation of this class.
                }

                public static int approveCellular = 2131361899;
                public static int buttonRow = 2131361928;

                public static int cancelButton = 2131361931;
                public static int pauseButton = 2131362390;
                public static int progressAsFraction = 2131362398;
                public static int progressAsPercentage = 2131362399;
                public static int progressAverageSpeed = 2131362400;
                public static int progressBar = 2131362401;
                public static int progressTimeRemaining = 2131362402;
                public static int resumeOverCellular = 2131362412;
                public static int statusText = 2131362471;

                public static int textPausedParagraph1 = 2131362498;
                public static int textPausedParagraph2 = 2131362499;

                public static int wifiSettingsButton = 2131362531;

                public static int downloaderButtons = 2131361978;
                public static int downloaderDashboard = 2131361979;
        }

        public static final class layout
        {
                private layout()
                {
                    //Prevents instantiation of this class.
                }
                
                public static int downloader = 2131558435;
        }

        public static final class raw
        {
                private raw()
                {
                    //Prevents instantiation of this class.
                }

                public static int notification_sound = 2131820561;
        }

        public static final class string
        {
                private string()
                {
                    //Prevents instantiation of this class.
                }
                
                public static int app_id = 2131886114;
                
                public static int kilobytes_per_second = 2131886271;

                public static int notification_download_complete = 2131886340;
                public static int notification_download_failed = 2131886341;

                public static int state_completed = 2131886370;
                public static int state_connecting = 2131886371;
                public static int state_downloading = 2131886372;
                public static int state_failed = 2131886373;

                public static int state_failed_cancelled = 2131886374;
                public static int state_failed_fetching_url = 2131886375;
                public static int state_failed_sdcard_full = 2131886376;
                public static int state_failed_unlicensed = 2131886377;

                public static int state_fetching_url = 2131886378;

                public static int state_idle = 2131886379;
                public static int state_paused_by_request = 2131886380;
                public static int state_paused_network_setup_failure = 2131886381;
                public static int state_paused_network_unavailable = 2131886382;
                public static int state_paused_roaming = 2131886383;

                public static int state_paused_sdcard_unavailable = 2131886384;
                public static int state_paused_wifi_disabled = 2131886385;
                public static int state_paused_wifi_unavailable = 2131886386;

                public static int state_unknown = 2131886387;

                public static int text_button_cancel = 2131886408;
                public static int text_button_cancel_verify = 2131886409;

                public static int text_button_pause = 2131886410;

                public static int text_button_resume = 2131886411;

                public static int text_button_resume_cellular = 2131886412;

                public static int text_button_wifi_settings = 2131886413;

                public static int text_paused_cellular = 2131886414;

                public static int text_paused_cellular_2 = 2131886415;

                public static int text_validation_complete = 2131886416;

                public static int text_validation_failed = 2131886417;

                public static int text_verifying_download = 2131886418;

                public static int time_remaining = 2131886419;

                public static int time_remaining_notification = 2131886420;
        }
}
