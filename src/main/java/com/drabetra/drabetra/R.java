package com.drabetra.drabetra;

public final class R {
    private R() {}

    public static final class color {
        public static final int _colorAccent = 2131099648;
        public static final int _colorPrimary = 2131099649;
        public static final int background_main = 2131099717;
        public static final int black = 2131099722;
        public static final int blue = 2131099723;
        public static final int card_back = 2131099738;
        public static final int card_shadow = 2131099739;
        public static final int colorAccent = 2131099745;
        public static final int colorOnSurface = 2131099747;
        public static final int colorPrimary = 2131099748;
        public static final int colorPrimaryDark = 2131099749;
        public static final int colorSurface = 2131099751;
        public static final int green = 2131099852;
        public static final int grey = 2131099854;
        public static final int mavi = 2131100291;
        public static final int mavi_light = 2131100293;
        public static final int message_left = 2131100294;
        public static final int mission_text = 2131100296;
        public static final int mission_title = 2131100297;
        public static final int progress_1 = 2131100380;
        public static final int progress_2 = 2131100381;
        public static final int progress_reached = 2131100382;
        public static final int progress_unreached = 2131100383;
        public static final int red = 2131100386;
        public static final int reward = 2131100387;
        public static final int reward_soft = 2131100388;
        public static final int seawater = 2131100391;
        public static final int sub_title = 2131100402;
        public static final int sub_title_white = 2131100403;
        public static final int text = 2131100415;
        public static final int text_white = 2131100416;
        public static final int title = 2131100417;
        public static final int title_soft = 2131100418;
        public static final int title_white = 2131100419;
        public static final int wawe_1 = 2131100423;
        public static final int wawe_2 = 2131100424;
        public static final int wawe_3 = 2131100425;
        public static final int white = 2131100426;
        public static final int yellow = 2131100427;

        private color() {}
    }

    public static final class string {
        public static final int m_offer_and = 2131886577;
        public static final int m_offer_reward = 2131886590;
        public static final int m_offer_earned = 2131886582;
        public static final int m_offer_day = 2131886578;
        public static final int m_offer_hour = 2131886583;
        public static final int m_offer_minute = 2131886584;
        public static final int m_offer_earn = 2131886580;
        public static final int m_offer_earn_info = 2131886581;

        public static final int m_offer_active_info_3 = 2131886575;

        public static final int m_offer_active_info_4 = 2131886576;
        public static final int m_offers_tab_offers = 2131886596;
        public static final int m_offers_tab_in_progress = 2131886595;
        public static final int m_offers_tab_completed = 2131886594;

        public static final int m_offer_download_info = 2131886579;
        public static final int m_offer_active_info = 2131886573;
        public static final int m_offer_active_info_2 = 2131886574;

        public static final int m_offer_perms_info_1 = 2131886586;
        public static final int m_offer_perms_info_2 = 2131886587;
        public static final int m_offer_perms_required = 2131886588;
        public static final int m_offer_perms_show = 2131886589;
        public static final int m_offer_nothing = 2131886585;
        public static final int m_offer_reward_reward = 2131886591;
        public static final int m_offer_using_info = 2131886592;
        public static final int m_offer_using_info_2 = 2131886593;

        private string() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165925;
        public static final int activity_vertical_margin = 2131165926;
        public static final int appbar_padding = 2131165962;
        public static final int appbar_padding_top = 2131165963;
        public static final int fab_margin = 2131166061;
        public static final int offer_info_icon = 2131166537;

        private dimen() {}
    }

    public static final class drawable {
        public static final int limeted_time = 2131231139;
        public static final int no_emulator = 2131231213;
        public static final int no_vpn = 2131231214;
        public static final int offer_done = 2131231230;
        public static final int offer_pending = 2131231231;
        public static final int offer_progress = 2131231232;
        public static final int only_new_user = 2131231235;

        private drawable() {}
    }

    public static final class id {
        public static final int nothing = 2131362642;
        public static final int current_task = 2131362269;
        public static final int progress_line = 2131362746;
        public static final int progress = 2131362739;
        public static final int info = 2131362453;
        public static final int pos = 2131362727;
        public static final int earn_info = 2131362321;
        public static final int card = 2131362180;
        public static final int constraintLayout = 2131362246;
        public static final int coordinator = 2131362258;
        public static final int footer = 2131362372;
        public static final int icon = 2131362437;
        public static final int is_suc = 2131362466;
        public static final int line_0 = 2131362490;
        public static final int line_100 = 2131362491;
        public static final int list = 2131362495;
        public static final int perms_info = 2131362716;
        public static final int perms_line = 2131362717;
        public static final int perms_show = 2131362718;
        public static final int progress_int = 2131362745;
        public static final int reward = 2131362777;
        public static final int tabs = 2131362900;
        public static final int title = 2131362948;
        public static final int view_pager = 2131363032;

        private id() {}
    }

    public static final class layout {
        public static final int activity_manra_offer = 2131558429;
        public static final int activity_manra_offers = 2131558430;
        public static final int manra_offer_wall_item = 2131558619;
        public static final int manra_offer_wall_event_item = 2131558618;
        public static final int fragment_manra_offers =2131558567;

        private layout() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951661;
        public static final int AppTheme_AppBarOverlay = 2131951662;
        public static final int AppTheme_NoActionBar = 2131951664;
        public static final int Theme_DrabeTraSample_AppBarOverlay = 2131952177;
        public static final int Theme_DrabeTraSample_PopupOverlay = 2131952178;

        private style() {}
    }
}
