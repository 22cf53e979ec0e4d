package com.brarito.game;

public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int colorPrimary=0x7f070000;
		public static final int colorPrimaryDark=0x7f070001;
		public static final int coAccent=0x7f070002;
		public static final int white=0x7f070003;
		public static final int black=0x7f070004;
		public static final int trans_black=0x7f070005;
		public static final int grey_light=0x7f070006;
		public static final int grey_very_light=0x7f070007;
		public static final int grey_dark=0x7f070008;
		public static final int grey_bg=0x7f070009;
		public static final int grey_view=0x7f07000a;
		public static final int grey_out=0x7f07000b;
		public static final int green=0x7f07000c;
		public static final int red=0x7f07000d;
		public static final int lightRed=0x7f07000e;
		public static final int default_color=0x7f07000f;
		public static final int default_shadow_color=0x7f070010;
		public static final int color_turquoise=0x7f070011;
		public static final int color_green_sea=0x7f070012;
		public static final int color_emerald=0x7f070013;
		public static final int color_peter_river=0x7f070015;
		public static final int color_nephritis=0x7f070014;
		public static final int color_belize_hole=0x7f070016;
		public static final int color_circle_blue=0x7f070017;
		public static final int color_amethyst=0x7f070018;
		public static final int color_wisteria=0x7f070019;
		public static final int color_wet_asphalt=0x7f07001a;
		public static final int color_midnight_blue=0x7f07001b;
		public static final int color_sun_flower=0x7f07001c;
		public static final int color_orange=0x7f07001d;
		public static final int color_carrot=0x7f07001e;
		public static final int color_pumpkin=0x7f07001f;
		public static final int color_alizarin=0x7f070020;
		public static final int color_pomegranate=0x7f070021;
		public static final int color_clouds=0x7f070022;
		public static final int color_silver=0x7f070023;
		public static final int color_concrete=0x7f070024;
		public static final int color_asbestos=0x7f070025;
		public static final int color_transparent=0x7f070026;
		public static final int main_bottom_tab_textcolor_normal=0x7f070027;
		public static final int main_bottom_tab_textcolor_selected=0x7f070028;
		public static final int transparent=0x7f07002a;
		public static final int grey=0x7f070029;
		public static final int color_ffa60a=0x7f07002b;
		public static final int color_fd7529=0x7f07002c;
		public static final int color_179cf4=0x7f07002d;
		public static final int color_3c5899=0x7f07002e;
		public static final int color_dd4c3b=0x7f07002f;
		public static final int color_dd4c39=0x7f070030;
		public static final int color_0e3b0d=0x7f070031;
	}
	public static final class drawable {
		public static final int drawable_corner_ffffff_16=0x7f02000a;
		public static final int drawable_corner_ffffff_4=0x7f02000b;
		public static final int bg_ag_bottom=0x7f020000;
		public static final int bg_ag_content=0x7f020001;
		public static final int bg_ag_no=0x7f020002;
		public static final int bg_ag_yes=0x7f020003;
		public static final int drawable_green_5=0x7f02000e;
		public static final int drawable_red_5=0x7f02000f;
		public static final int drawable_corner_ffa60a_5=0x7f020009;
		public static final int drawable_corner_fd7529_5=0x7f020008;
		public static final int drawable_corner_179cf4_5=0x7f020004;
		public static final int drawable_corner_3c5899_5=0x7f020005;
		public static final int drawable_darkgreen_5=0x7f02000c;
		public static final int drawable_darkred_5=0x7f02000d;
		public static final int drawable_corner_dd4c3b_5=0x7f020007;
		public static final int drawable_corner_dd4c39_10=0x7f020006;
		public static final int google=0x7f020010;
		public static final int ic_launcher=0x7f020011;
		public static final int ic_launcher_background=0x7f020012;
		public static final int icon=0x7f020013;
		public static final int logo=0x7f020014;
		public static final int nuts_alert_bg=0x7f020015;
		public static final int nuts_alert_btn_left_pressed=0x7f020016;
		public static final int nuts_alert_btn_right_pressed=0x7f020017;
		public static final int nuts_icon_arr=0x7f020018;
		public static final int nuts_icon_close=0x7f020019;
		public static final int nuts_icon_close2=0x7f02001a;
		public static final int nuts_icon_number=0x7f02001b;
		public static final int nuts_icon_pw=0x7f02001c;
		public static final int nuts_icon_qq=0x7f02001d;
		public static final int nuts_icon_ruturn=0x7f02001e;
		public static final int nuts_icon_switch=0x7f02001f;
		public static final int nuts_icon_wx=0x7f020020;
		public static final int nuts_iocn_close2=0x7f020021;
		public static final int nuts_login_number=0x7f020022;
		public static final int nuts_login_pw=0x7f020023;
		public static final int nuts_logo=0x7f020024;
		public static final int nuts_logo_small=0x7f020025;
		public static final int nuts_logo_user=0x7f020026;
		public static final int nuts_sidea=0x7f020027;
		public static final int nuts_trans_bg=0x7f020028;
		public static final int nuts_user_emial=0x7f020029;
		public static final int nuts_user_facebook=0x7f02002a;
		public static final int nuts_user_git=0x7f02002b;
		public static final int nuts_user_help=0x7f02002c;
		public static final int nuts_user_nicon=0x7f02002d;
		public static final int nuts_user_pay=0x7f02002e;
		public static final int nuts_user_phone=0x7f02002f;
		public static final int publicloading=0x7f020030;
		public static final int rec_background_translate=0x7f020031;
		public static final int rec_background_white=0x7f020032;
		public static final int selector_btn_green_5=0x7f020033;
		public static final int selector_btn_red_5=0x7f020034;
		public static final int toast_frame=0x7f020035;
	}
	public static final class id {
		public static final int tv_user=0x7f080000;
		public static final int et_product_id=0x7f080001;
		public static final int tv_text=0x7f080002;
		public static final int img_back=0x7f080003;
		public static final int img_close=0x7f080004;
		public static final int fragment_content=0x7f080005;
		public static final int pb_web=0x7f080006;
		public static final int web_pay=0x7f080007;
		public static final int ll_account_bottom=0x7f080008;
		public static final int ll_input_account=0x7f080009;
		public static final int et_phone_number=0x7f08000a;
		public static final int tv_get_security_code=0x7f08000b;
		public static final int ll_input_psw=0x7f08000c;
		public static final int et_verify_code=0x7f08000d;
		public static final int ll_input_psw_again=0x7f08000e;
		public static final int et_pwd=0x7f08000f;
		public static final int tv_commit=0x7f080010;
		public static final int tv_find_pwd_back=0x7f080011;
		public static final int ll_main_bottom=0x7f080012;
		public static final int ll_login_visitors=0x7f080013;
		public static final int ll_login_register=0x7f080014;
		public static final int ll_login=0x7f080015;
		public static final int ll_login_facebook=0x7f080016;
		public static final int ll_login_google=0x7f080017;
		public static final int tv_dialog_info=0x7f080018;
		public static final int toast_root=0x7f080019;
		public static final int toast_icon=0x7f08001a;
		public static final int toast_text=0x7f08001b;
		public static final int tv_protocol=0x7f08001c;
		public static final int pb=0x7f08001d;
		public static final int no=0x7f08001e;
		public static final int yes=0x7f08001f;
		public static final int dialog_view=0x7f080020;
		public static final int img=0x7f080021;
		public static final int tipTextView=0x7f080022;
	}
	public static final class anim {
		public static final int view_show=0x7f040002;
		public static final int view_hide=0x7f040001;
		public static final int seawarlibs_loading_anim=0x7f040000;
	}
	public static final class layout {
		public static final int activity_main=0x7f030000;
		public static final int img_layout=0x7f030001;
		public static final int nuts_activity_login=0x7f030002;
		public static final int nuts_activity_webpay=0x7f030003;
		public static final int nuts_fragment_forget_pwd=0x7f030004;
		public static final int nuts_fragment_login=0x7f030005;
		public static final int nuts_fragment_login_main=0x7f030006;
		public static final int nuts_loading_dialog=0x7f030007;
		public static final int nuts_toast_layout=0x7f030008;
		public static final int nuts_user_protocol=0x7f030009;
		public static final int seawarlibs_loading_layout=0x7f03000a;
	}
	public static final class string {
		public static final int notice_exit_title=0x7f050000;
		public static final int notice_exit_content=0x7f050001;
		public static final int notice_exit_yes=0x7f050002;
		public static final int notice_exit_no=0x7f050003;
		public static final int notice_download_game=0x7f050004;
		public static final int notice_old_game=0x7f050005;
		public static final int notice_goto_now=0x7f050006;
		public static final int notice_exit_game=0x7f050007;
		public static final int app_name=0x7f050008;
		public static final int user=0x7f050009;
		public static final int loading=0x7f05000a;
		public static final int str_get_veri_code=0x7f05000b;
		public static final int str_please_input_phone_number=0x7f05000c;
		public static final int str_find_back_pwd=0x7f05000d;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f060001;
		public static final int AppTheme=0x7f060002;
		public static final int TransparentDialog=0x7f060003;
		public static final int WrapContent=0x7f060004;
		public static final int MatchParent=0x7f060005;
		public static final int MatchWidthWrapHeight=0x7f060006;
		public static final int LoginButtonStyle=0x7f060007;
		public static final int AccountPswInputStyle=0x7f060008;
		public static final int NutsDialogStyle=0x7f060009;
		public static final int loading_dialog=0x7f060000;
	}
}
