package com.lorverio.parents;

public final class R {
	public static final class anim {
		public static final int push_bottom_in = 0x7f040000;
		public static final int push_bottom_out = 0x7f040001;
		public static final int rotate = 0x7f040002;
	}

	public static final class attr {
		public static final int camerasrc = 0x7f010005;

		public static final int deletesrc = 0x7f010001;

		public static final int text = 0x7f010002;

		public static final int textColor = 0x7f010003;

		public static final int textSize = 0x7f010004;

		public static final int videobackgroud = 0x7f010006;

		public static final int videoid = 0x7f010000;
	}

	public static final class color {
		public static final int add_photo = 0x7f050027;
		public static final int add_photo_press = 0x7f050028;

		public static final int assessment_teacher_bg = 0x7f05002b;

		public static final int attendence_in_bg = 0x7f05002d;
		public static final int attendence_in_txt = 0x7f05002f;
		public static final int attendence_out_bg = 0x7f05002e;
		public static final int attendence_out_txt = 0x7f050030;
		public static final int background = 0x7f05000f;
		public static final int bg_color = 0x7f050010;

		public static final int black = 0x7f050005;

		public static final int black_overlay = 0x7f050009;

		public static final int blue = 0x7f050006;

		public static final int blue_line = 0x7f050032;

		public static final int blue_overlay = 0x7f05000a;

		public static final int btn_check_record_text_color = 0x7f05005a;

		public static final int btn_check_text_color = 0x7f05005b;

		public static final int btn_gray = 0x7f050054;

		public static final int btn_red_default = 0x7f050041;

		public static final int btn_red_pressed = 0x7f050042;

		public static final int btn_white_gray_text_color = 0x7f05005c;

		public static final int btn_white_red_text_color = 0x7f05005d;
		public static final int cicrle_gray = 0x7f050056;

		public static final int class_line = 0x7f050029;

		public static final int color_bg = 0x7f050057;

		public static final int color_leave_slect = 0x7f05004f;

		public static final int color_progress = 0x7f050053;

		public static final int color_remark = 0x7f050058;
		public static final int color_remark_select = 0x7f050059;
		public static final int color_reminder = 0x7f050050;

		public static final int color_reply = 0x7f05004d;
		public static final int color_select_red = 0x7f050051;
		public static final int color_slect = 0x7f05004e;
		public static final int contact_parent_bg = 0x7f050015;
		public static final int contact_split = 0x7f050014;
		public static final int gray = 0x7f05000e;
		public static final int gray_white = 0x7f05000d;

		public static final int green = 0x7f05000c;

		public static final int green_line = 0x7f050033;

		public static final int grey = 0x7f05000b;

		public static final int grey_bg = 0x7f050031;

		public static final int huodong_item_bg = 0x7f05001d;

		public static final int huodong_item_bg_press = 0x7f05001e;

		public static final int huodong_line = 0x7f05003c;
		public static final int huodong_title = 0x7f05003b;
		public static final int list_line = 0x7f05004c;
		public static final int listitem_black = 0x7f050020;
		public static final int listitem_blue = 0x7f050022;
		public static final int listitem_gray = 0x7f050023;
		public static final int listitem_green = 0x7f050024;
		public static final int listitem_greenyellow = 0x7f050025;
		public static final int listitem_transparent = 0x7f05001f;
		public static final int listitem_white = 0x7f050021;
		public static final int listitem_yellow = 0x7f050026;
		public static final int main_name_color = 0x7f050018;

		public static final int main_record = 0x7f050016;

		public static final int main_record_line = 0x7f050017;

		public static final int main_red = 0x7f05003e;
		public static final int main_white = 0x7f05003f;
		public static final int main_white_bottom = 0x7f050040;
		public static final int message_item = 0x7f050035;

		public static final int message_item_press = 0x7f050036;

		public static final int name_color = 0x7f050043;

		public static final int new_msg_bg = 0x7f05003d;

		public static final int pop_bg = 0x7f050019;

		public static final int qian_red = 0x7f050004;

		public static final int recipe_name = 0x7f05002c;

		public static final int recipe_txt = 0x7f05002a;

		public static final int red = 0x7f050003;
		public static final int red_line = 0x7f050034;
		public static final int sub_contract = 0x7f050045;
		public static final int sub_contract_press = 0x7f050046;
		public static final int sub_reply_bg = 0x7f05001a;

		public static final int text_color_hint = 0x7f050044;

		public static final int text_disable = 0x7f050011;

		public static final int text_gray = 0x7f050055;

		public static final int textcolor_content = 0x7f050047;
		public static final int textcolor_leave = 0x7f050052;

		public static final int textcolor_msg = 0x7f050049;

		public static final int textcolor_praise = 0x7f05004a;

		public static final int textcolor_red = 0x7f05004b;

		public static final int textcolor_reply_content = 0x7f050048;

		public static final int title_back_press = 0x7f050013;

		public static final int title_bg_color = 0x7f050012;

		public static final int tongzhi_line = 0x7f05003a;
		public static final int tongzhi_title = 0x7f050039;
		public static final int transparent = 0x7f050008;
		public static final int white = 0x7f050000;
		public static final int white_gray = 0x7f050001;
		public static final int white_gray_press = 0x7f050002;
		public static final int yellow = 0x7f050007;

		public static final int zixun_item_bg = 0x7f05001b;

		public static final int zixun_item_bg_press = 0x7f05001c;

		public static final int zixun_line = 0x7f050038;
		public static final int zixun_title = 0x7f050037;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;

		public static final int add_all_width = 0x7f06001b;

		public static final int add_btn = 0x7f06001a;
		public static final int add_width = 0x7f060019;
		public static final int baby_icon = 0x7f060014;

		public static final int baby_icon_conver = 0x7f060015;
		public static final int baby_icon_conver_padding = 0x7f060016;
		public static final int baby_icon_review = 0x7f060017;
		public static final int babyhelper_icon_height = 0x7f060024;

		public static final int babyhelper_icon_width = 0x7f060023;
		public static final int btn_height = 0x7f06001d;
		public static final int checkbox_padding_left = 0x7f06002b;
		public static final int circle_length = 0x7f060034;
		public static final int edit_height = 0x7f060037;
		public static final int grow_text_width = 0x7f06001e;
		public static final int icon_news_height = 0x7f060020;
		public static final int icon_news_width = 0x7f06001f;
		public static final int icon_product_height = 0x7f060022;
		public static final int icon_product_width = 0x7f060021;
		public static final int main_header_parent_height = 0x7f06000a;
		public static final int main_header_parent_height_bottom = 0x7f060009;
		public static final int main_header_parent_height_up = 0x7f060008;
		public static final int main_header_teacher_height = 0x7f060004;
		public static final int main_height = 0x7f06001c;
		public static final int main_icon_parent_len = 0x7f06000b;
		public static final int main_icon_teacher_len = 0x7f060005;
		public static final int main_icon_teacher_padding = 0x7f060006;
		public static final int main_msg_padding = 0x7f06002e;
		public static final int main_msg_width = 0x7f06002c;
		public static final int main_noti_width = 0x7f06002d;
		public static final int main_parent_name_margin = 0x7f06000c;
		public static final int main_vertical_spacing = 0x7f060007;
		public static final int msg_icon = 0x7f060018;
		public static final int msg_label_width = 0x7f060036;
		public static final int mycommunity_editbtn_height = 0x7f060029;
		public static final int mycommunity_editbtn_width = 0x7f06002a;
		public static final int mycommunity_head_height = 0x7f060027;
		public static final int mycommunity_head_width = 0x7f060028;
		public static final int ready_btn_width = 0x7f060030;
		public static final int secure_margin = 0x7f060002;
		public static final int secure_margin_dialog = 0x7f060003;
		public static final int small_margin = 0x7f060035;
		public static final int teacher_margin = 0x7f06002f;
		public static final int teachercommunity_publish_tab_height = 0x7f060026;
		public static final int teachercommunity_publish_tab_width = 0x7f060025;
		public static final int textsize_big = 0x7f06000e;
		public static final int textsize_bigger = 0x7f06000d;
		public static final int textsize_common = 0x7f06000f;
		public static final int textsize_small = 0x7f060010;
		public static final int textsize_smaller = 0x7f060011;
		public static final int textsize_smaller_main = 0x7f060012;
		public static final int textsize_smaller_small = 0x7f060013;
		public static final int welcome_btn_bottom = 0x7f060033;
		public static final int welcome_btn_height = 0x7f060032;
		public static final int welcome_btn_width = 0x7f060031;
	}

	public static final class drawable {
		public static final int add_account_selector = 0x7f020000;

		public static final int add_nor = 0x7f020001;

		public static final int add_press = 0x7f020002;

		public static final int bg_btn_save = 0x7f020003;

		public static final int bg_dialog_down = 0x7f020004;

		public static final int bg_dialog_up = 0x7f020005;

		public static final int bg_gray_bottom = 0x7f020006;

		public static final int bg_item_show = 0x7f020007;

		public static final int bg_list_babytask_item = 0x7f020008;

		public static final int bg_list_item = 0x7f020009;

		public static final int bg_main_bottom = 0x7f02000a;

		public static final int bg_rect_white = 0x7f02000b;

		public static final int bg_red_circle = 0x7f02000c;

		public static final int bg_reply_list_item = 0x7f02000d;

		public static final int bg_round_contact = 0x7f02000e;

		public static final int bg_spinner_item = 0x7f02000f;

		public static final int bg_task_done = 0x7f020010;

		public static final int bg_textview_label = 0x7f020011;

		public static final int btn_bg = 0x7f020012;

		public static final int btn_bg_f = 0x7f020013;

		public static final int btn_bg_n = 0x7f020014;

		public static final int btn_check_color = 0x7f020015;

		public static final int btn_check_grow_selector = 0x7f020016;

		public static final int btn_check_rect_selector = 0x7f020017;

		public static final int btn_check_round = 0x7f020018;

		public static final int btn_check_show_selector = 0x7f020019;

		public static final int btn_delete = 0x7f02001a;

		public static final int btn_gray = 0x7f02001b;

		public static final int btn_gray_f = 0x7f02001c;

		public static final int btn_gray_n = 0x7f02001d;

		public static final int btn_gray_red_selector = 0x7f02001e;

		public static final int btn_more_f = 0x7f02001f;

		public static final int btn_more_n = 0x7f020020;

		public static final int btn_selector = 0x7f020021;

		public static final int btn_video_icon = 0x7f020022;

		public static final int btn_video_pause = 0x7f020023;
		public static final int btn_video_pause_f = 0x7f020024;
		public static final int btn_video_pause_n = 0x7f020025;
		public static final int btn_video_play = 0x7f020026;
		public static final int btn_video_play_f = 0x7f020027;
		public static final int btn_video_play_n = 0x7f020028;
		public static final int btn_video_record = 0x7f020029;
		public static final int btn_video_record_f = 0x7f02002a;
		public static final int btn_video_record_n = 0x7f02002b;
		public static final int btn_video_stop = 0x7f02002c;
		public static final int btn_video_stop_f = 0x7f02002d;
		public static final int btn_video_stop_gray = 0x7f02002e;
		public static final int btn_video_stop_gray_f = 0x7f02002f;
		public static final int btn_video_stop_gray_n = 0x7f020030;
		public static final int btn_video_stop_n = 0x7f020031;
		public static final int btn_white_red_selector = 0x7f020032;
		public static final int button_gray_delete = 0x7f020033;

		public static final int button_gray_shape = 0x7f020034;

		public static final int button_shape = 0x7f020035;

		public static final int button_shape_4 = 0x7f020036;
		public static final int button_shape_5 = 0x7f020037;
		public static final int button_shape_food = 0x7f020038;
		public static final int button_shape_story = 0x7f020039;
		public static final int button_shape_teach = 0x7f02003a;
		public static final int button_white_shape = 0x7f02003b;

		public static final int checkbox_rect_select = 0x7f02003c;

		public static final int checkbox_rect_unselect = 0x7f02003d;

		public static final int checkbox_select_baby_style = 0x7f02003e;

		public static final int checkbox_select_baby_text_style = 0x7f02003f;

		public static final int checkbox_style = 0x7f020040;
		public static final int close = 0x7f020041;
		public static final int duihuakuang_left = 0x7f020042;
		public static final int duihuakuang_right = 0x7f020043;
		public static final int edit_style = 0x7f020044;
		public static final int f000 = 0x7f020045;
		public static final int f001 = 0x7f020046;
		public static final int f002 = 0x7f020047;
		public static final int f003 = 0x7f020048;
		public static final int f004 = 0x7f020049;
		public static final int f005 = 0x7f02004a;
		public static final int f006 = 0x7f02004b;
		public static final int f007 = 0x7f02004c;
		public static final int f008 = 0x7f02004d;
		public static final int f009 = 0x7f02004e;
		public static final int f010 = 0x7f02004f;
		public static final int f011 = 0x7f020050;
		public static final int f012 = 0x7f020051;
		public static final int f013 = 0x7f020052;
		public static final int f014 = 0x7f020053;
		public static final int f015 = 0x7f020054;
		public static final int f016 = 0x7f020055;
		public static final int f017 = 0x7f020056;
		public static final int f018 = 0x7f020057;
		public static final int f019 = 0x7f020058;
		public static final int f020 = 0x7f020059;
		public static final int ic_arrow = 0x7f02005a;
		public static final int ic_arrow_down = 0x7f02005b;
		public static final int ic_back = 0x7f02005c;
		public static final int ic_back_n = 0x7f02005d;
		public static final int ic_back_p = 0x7f02005e;
		public static final int ic_call = 0x7f02005f;
		public static final int ic_launcher = 0x7f020060;
		public static final int ic_msg = 0x7f020061;
		public static final int ic_pulltorefresh_arrow = 0x7f020062;
		public static final int icon_about_bottom = 0x7f020063;
		public static final int icon_about_top = 0x7f020064;
		public static final int icon_add = 0x7f020065;
		public static final int icon_add_default = 0x7f020066;
		public static final int icon_add_one = 0x7f020067;
		public static final int icon_add_two = 0x7f020068;
		public static final int icon_arrow_left = 0x7f020069;
		public static final int icon_arrow_right = 0x7f02006a;
		public static final int icon_attend_bingjia = 0x7f02006b;
		public static final int icon_attend_bingjia_gray = 0x7f02006c;
		public static final int icon_attend_chuqin = 0x7f02006d;
		public static final int icon_attend_chuqin_gray = 0x7f02006e;
		public static final int icon_attend_shijia = 0x7f02006f;
		public static final int icon_attend_shijia_gray = 0x7f020070;
		public static final int icon_attendance = 0x7f020071;
		public static final int icon_baby_helper = 0x7f020072;
		public static final int icon_baby_task = 0x7f020073;
		public static final int icon_biaoqing = 0x7f020074;
		public static final int icon_checked = 0x7f020075;
		public static final int icon_class_show = 0x7f020076;
		public static final int icon_close = 0x7f020077;
		public static final int icon_collect = 0x7f020078;
		public static final int icon_collected = 0x7f020079;
		public static final int icon_comment = 0x7f02007a;
		public static final int icon_complete = 0x7f02007b;
		public static final int icon_complete_good = 0x7f02007c;
		public static final int icon_contact = 0x7f02007d;
		public static final int icon_contact_msg = 0x7f02007e;
		public static final int icon_conver_list_teacher = 0x7f02007f;
		public static final int icon_default_main = 0x7f020080;
		public static final int icon_default_main_default = 0x7f020081;
		public static final int icon_default_touxiang = 0x7f020082;
		public static final int icon_default_tupian = 0x7f020083;
		public static final int icon_delete = 0x7f020084;
		public static final int icon_delete_video = 0x7f020085;
		public static final int icon_edit = 0x7f020086;
		public static final int icon_good = 0x7f020087;
		public static final int icon_grow_record = 0x7f020088;
		public static final int icon_home_bus = 0x7f020089;
		public static final int icon_jifen = 0x7f02008a;
		public static final int icon_keyboard = 0x7f02008b;
		public static final int icon_leavemsg = 0x7f02008c;
		public static final int icon_main_msg = 0x7f02008d;
		public static final int icon_more = 0x7f02008e;
		public static final int icon_no1 = 0x7f02008f;
		public static final int icon_paihang = 0x7f020090;
		public static final int icon_praise = 0x7f020091;
		public static final int icon_praised = 0x7f020092;
		public static final int icon_rank1 = 0x7f020093;
		public static final int icon_rank2 = 0x7f020094;
		public static final int icon_rank3 = 0x7f020095;
		public static final int icon_rank_chiping = 0x7f020096;
		public static final int icon_rank_down = 0x7f020097;
		public static final int icon_rank_up = 0x7f020098;
		public static final int icon_record_biaoqing = 0x7f020099;
		public static final int icon_record_camera = 0x7f02009a;
		public static final int icon_record_camera_small = 0x7f02009b;
		public static final int icon_record_homebus = 0x7f02009c;
		public static final int icon_record_homebus_f = 0x7f02009d;
		public static final int icon_record_homebus_n = 0x7f02009e;
		public static final int icon_record_photo = 0x7f02009f;
		public static final int icon_record_photo_f = 0x7f0200a0;
		public static final int icon_record_photo_n = 0x7f0200a1;
		public static final int icon_record_photo_small = 0x7f0200a2;
		public static final int icon_record_photos = 0x7f0200a3;
		public static final int icon_record_small_grow_f = 0x7f0200a4;
		public static final int icon_record_small_grow_n = 0x7f0200a5;
		public static final int icon_record_small_show_f = 0x7f0200a6;
		public static final int icon_record_small_show_n = 0x7f0200a7;
		public static final int icon_record_task = 0x7f0200a8;
		public static final int icon_record_task_f = 0x7f0200a9;
		public static final int icon_record_task_n = 0x7f0200aa;
		public static final int icon_record_video = 0x7f0200ab;
		public static final int icon_record_video_f = 0x7f0200ac;
		public static final int icon_record_video_n = 0x7f0200ad;
		public static final int icon_resource = 0x7f0200ae;
		public static final int icon_search = 0x7f0200af;
		public static final int icon_switch_camera = 0x7f0200b0;
		public static final int icon_switch_camera_f = 0x7f0200b1;
		public static final int icon_switch_camera_n = 0x7f0200b2;
		public static final int icon_task_good = 0x7f0200b3;
		public static final int icon_task_title = 0x7f0200b4;
		public static final int icon_teacher = 0x7f0200b5;
		public static final int icon_unchecked = 0x7f0200b6;
		public static final int icon_uncomplete = 0x7f0200b7;
		public static final int icon_upload = 0x7f0200b8;
		public static final int icon_upload_error = 0x7f0200b9;
		public static final int icon_upload_ing = 0x7f0200ba;
		public static final int icon_upload_queue_again = 0x7f0200bb;
		public static final int icon_upload_queue_success = 0x7f0200bc;
		public static final int icon_upload_queue_wait = 0x7f0200bd;
		public static final int icon_upload_success = 0x7f0200be;

		public static final int image2 = 0x7f0200bf;

		public static final int img_good = 0x7f0200c0;

		public static final int img_good_text = 0x7f0200c1;

		public static final int img_info = 0x7f0200c2;

		public static final int img_info_text = 0x7f0200c3;

		public static final int img_parent1 = 0x7f0200c4;

		public static final int img_parent2 = 0x7f0200c5;

		public static final int img_parent3 = 0x7f0200c6;

		public static final int img_photo = 0x7f0200c7;

		public static final int img_photo_text = 0x7f0200c8;

		public static final int img_record = 0x7f0200c9;

		public static final int img_teacher1 = 0x7f0200ca;

		public static final int img_teacher2 = 0x7f0200cb;

		public static final int img_teacher3 = 0x7f0200cc;

		public static final int label_center_f = 0x7f0200cd;

		public static final int label_center_n = 0x7f0200ce;

		public static final int label_left_f = 0x7f0200cf;

		public static final int label_left_n = 0x7f0200d0;

		public static final int label_right_f = 0x7f0200d1;

		public static final int label_right_n = 0x7f0200d2;

		public static final int line_listview = 0x7f0200d3;

		public static final int logo = 0x7f0200d4;
		public static final int mc_selector = 0x7f0200d5;
		public static final int msg_num_bg = 0x7f0200d6;

		public static final int my_progress = 0x7f0200d7;

		public static final int open = 0x7f0200d8;

		public static final int org_bg_category = 0x7f0200d9;

		public static final int org_bg_list_item = 0x7f0200da;

		public static final int org_drop_down = 0x7f0200db;

		public static final int org_icon = 0x7f0200dc;
		public static final int org_left_select = 0x7f0200dd;
		public static final int org_location_refresh = 0x7f0200de;
		public static final int org_person_center = 0x7f0200df;
		public static final int org_right_select = 0x7f0200e0;

		public static final int question = 0x7f0200e1;
		public static final int radio_round_select = 0x7f0200e2;
		public static final int radio_round_unselect = 0x7f0200e3;
		public static final int refresh_loading = 0x7f0200e4;
		public static final int refresh_progress = 0x7f0200e5;
		public static final int shake_switch_selector = 0x7f0200e6;
		public static final int shape_circle = 0x7f0200e7;
		public static final int shape_rect = 0x7f0200e8;
		public static final int show_head_toast_bg = 0x7f0200e9;

		public static final int sidebar_background = 0x7f0200ea;

		public static final int sound_switch_selector = 0x7f0200eb;

		public static final int sub_contract_selector = 0x7f0200ec;

		public static final int tc_selector = 0x7f0200ed;
		public static final int tc_selector2 = 0x7f0200ee;
		public static final int tc_selector_color = 0x7f0200ef;
		public static final int textfield_default = 0x7f0200f0;
		public static final int textfield_pressed = 0x7f0200f1;
		public static final int toggle_selector = 0x7f0200f2;
		public static final int top_comment = 0x7f0200f3;

		public static final int vibration_a = 0x7f0200f4;

		public static final int vibration_b = 0x7f0200f5;

		public static final int video_nosupport = 0x7f0200f6;

		public static final int voice_a = 0x7f0200f7;

		public static final int voice_b = 0x7f0200f8;
	}

	public static final class id {
		public static final int FrameLayout_teacher_community_detail = 0x7f0901ff;

		public static final int TableLayout_garden_mgr = 0x7f0900d9;

		public static final int account_layout = 0x7f090000;

		public static final int add_account_btn = 0x7f090017;

		public static final int add_account_list = 0x7f090016;

		public static final int addview__teacher_community_publish = 0x7f090206;

		public static final int addview_babytask_create = 0x7f09007e;

		public static final int addview_babytask_detail_down_checkbox = 0x7f090090;

		public static final int addview_babytask_detail_down_textview = 0x7f090091;

		public static final int addview_babytask_detail_downlayout = 0x7f09008f;

		public static final int addview_babytask_detail_p = 0x7f090083;
		public static final int addview_babytask_detail_pic = 0x7f09008e;

		public static final int addview_babytask_detail_t = 0x7f09009a;

		public static final int addview_babytask_detail_up_edit = 0x7f09008c;

		public static final int addview_babytask_detail_up_linear = 0x7f09008b;

		public static final int addview_babytask_detail_up_textview = 0x7f09008d;

		public static final int addview_babytask_detail_uplayout = 0x7f09008a;

		public static final int addview_babytask_detail_video = 0x7f090093;

		public static final int addview_homebus_create = 0x7f0900e8;

		public static final int addview_record = 0x7f09019a;

		public static final int age_spinner = 0x7f090112;

		public static final int album_progress = 0x7f09002d;

		public static final int apply_name = 0x7f090235;

		public static final int apply_phone = 0x7f090234;

		public static final int attend_history_attend_count = 0x7f090035;

		public static final int attend_history_leave_count = 0x7f090037;

		public static final int attend_history_punch_list = 0x7f090039;

		public static final int attend_history_remark = 0x7f090038;

		public static final int attend_history_sick_count = 0x7f090036;

		public static final int attendance_bootom_layout = 0x7f09004c;

		public static final int attendance_bootom_text = 0x7f09004e;

		public static final int attendance_bootom_text_left = 0x7f09004d;

		public static final int attendance_bootom_text_right = 0x7f09004f;

		public static final int attendance_today = 0x7f090049;

		public static final int baby_birthday = 0x7f090064;

		public static final int baby_gender = 0x7f090063;

		public static final int baby_group_student = 0x7f09005c;

		public static final int baby_layout = 0x7f090062;

		public static final int baby_name = 0x7f09000b;
		public static final int baby_parent_add = 0x7f090237;
		public static final int baby_parent_add_text = 0x7f090238;
		public static final int baby_parent_group = 0x7f09023d;
		public static final int baby_parent_name = 0x7f090066;
		public static final int baby_parent_other_layout = 0x7f090068;
		public static final int baby_parent_p_layout = 0x7f090065;
		public static final int baby_parent_phone = 0x7f090067;
		public static final int babyhelper_detail_category = 0x7f090071;
		public static final int babyhelper_detail_content_webview = 0x7f090072;
		public static final int babyhelper_detail_date = 0x7f090070;
		public static final int babyhelper_detail_title = 0x7f09006f;
		public static final int bottom_layout_confer = 0x7f0900af;
		public static final int btn_account_delete = 0x7f090007;

		public static final int btn_account_edit = 0x7f090006;

		public static final int btn_attendance_t_check = 0x7f090052;

		public static final int btn_cache = 0x7f0901d2;

		public static final int btn_call = 0x7f09031a;
		public static final int btn_cancel = 0x7f0900a9;

		public static final int btn_check_roll = 0x7f09004a;

		public static final int btn_exchange = 0x7f09030b;

		public static final int btn_login = 0x7f090120;

		public static final int btn_modify = 0x7f0901ea;

		public static final int btn_more = 0x7f090003;

		public static final int btn_msg = 0x7f09031b;

		public static final int btn_news_camera = 0x7f0900e6;

		public static final int btn_news_photo = 0x7f0900e7;

		public static final int btn_pay = 0x7f090020;

		public static final int btn_record_biaoqing = 0x7f090193;

		public static final int btn_record_camera = 0x7f090191;

		public static final int btn_record_photo = 0x7f090192;

		public static final int btn_require_article = 0x7f090087;

		public static final int btn_score_manager_guize = 0x7f0901ae;

		public static final int btn_score_manager_lishi = 0x7f0901af;

		public static final int btn_sure = 0x7f0900aa;

		public static final int btn_task_camera = 0x7f09007c;

		public static final int btn_task_photo = 0x7f09007d;

		public static final int btn_time_next = 0x7f090033;

		public static final int btn_time_pre = 0x7f090032;

		public static final int btn_undo_reminder = 0x7f09009e;

		public static final int btn_video = 0x7f09020f;

		public static final int btn_video_delete = 0x7f090215;

		public static final int btn_video_next = 0x7f090216;

		public static final int btn_video_play = 0x7f090214;

		public static final int calendar_view = 0x7f090034;

		public static final int catalog = 0x7f0902a7;

		public static final int center_container = 0x7f09000d;

		public static final int change_confer = 0x7f0900b0;

		public static final int checkBox1_my_community = 0x7f090164;

		public static final int checkBox1_teacher_community = 0x7f0901f6;

		public static final int checkBox1_teacher_community_publish = 0x7f090207;

		public static final int checkBox2_my_community = 0x7f090166;

		public static final int checkBox2_teacher_community = 0x7f0901f7;

		public static final int checkBox2_teacher_community_publish = 0x7f090208;

		public static final int checkBox3_my_community = 0x7f090168;

		public static final int checkBox3_teacher_community = 0x7f0901f8;

		public static final int checkBox3_teacher_community_publish = 0x7f090209;

		public static final int checkBox4_teacher_community = 0x7f0901f9;

		public static final int checkBox4_teacher_community_publish = 0x7f09020a;

		public static final int check_extra_fee = 0x7f090175;

		public static final int check_view_bingjia = 0x7f090222;

		public static final int check_view_chuqin = 0x7f090220;

		public static final int check_view_shijia = 0x7f090221;

		public static final int checkbox__teacher_community_publish = 0x7f09020b;

		public static final int checkbox_all_baby = 0x7f0901b3;

		public static final int checkbox_homebus_create = 0x7f0900e9;

		public static final int checkbox_record = 0x7f09019c;

		public static final int checkbox_record_grow = 0x7f09019d;

		public static final int class_show_collect_content = 0x7f0900a7;

		public static final int class_show_collect_grid = 0x7f0900a8;

		public static final int clip_image_cancel = 0x7f090226;

		public static final int clip_image_ok = 0x7f090225;

		public static final int clip_image_rect = 0x7f090224;

		public static final int clip_image_src = 0x7f090223;

		public static final int confer_host = 0x7f0900c5;

		public static final int confer_name = 0x7f0900c4;

		public static final int confer_pwd = 0x7f0900c6;

		public static final int contact_p_titleview = 0x7f0900b5;

		public static final int contact_titleview = 0x7f0900b3;

		public static final int content_babytask_detail_p = 0x7f090082;

		public static final int content_babytask_detail_t = 0x7f090099;

		public static final int count = 0x7f090199;

		public static final int deadline_tips = 0x7f09001d;

		public static final int deadline_txt = 0x7f090171;

		public static final int detail_lesson_age = 0x7f090106;

		public static final int detail_lesson_content = 0x7f09010b;

		public static final int detail_lesson_count = 0x7f090107;

		public static final int detail_lesson_hour = 0x7f090103;

		public static final int detail_lesson_name = 0x7f090101;

		public static final int detail_lesson_price = 0x7f090100;

		public static final int detail_lesson_stage = 0x7f090105;

		public static final int detail_lesson_teacher = 0x7f090102;

		public static final int detail_lesson_type = 0x7f090104;

		public static final int detail_org = 0x7f090108;

		public static final int detail_teacher_brief = 0x7f09010a;

		public static final int detail_time = 0x7f090109;

		public static final int dialog_delete_delete = 0x7f090233;

		public static final int dialog_delete_msg = 0x7f090230;

		public static final int dialog_delete_radiogroup = 0x7f090231;

		public static final int dialog_delete_undelete = 0x7f090232;

		public static final int dialog_line = 0x7f090228;

		public static final int dialog_msg = 0x7f090229;
		public static final int dialog_title = 0x7f090227;

		public static final int divider_line = 0x7f09001b;

		public static final int down_bg_babytask_detail_p = 0x7f090096;

		public static final int down_img_babytask_detail_p = 0x7f090097;

		public static final int down_layout_babytask_detail_p = 0x7f090095;

		public static final int edit_active_create = 0x7f090025;

		public static final int edit_text_baby_group = 0x7f09005b;

		public static final int edit_text_msg = 0x7f0901b8;

		public static final int editext_attendance_t_check = 0x7f090053;

		public static final int edittext__teacher_community_publish_content = 0x7f090205;

		public static final int edittext__teacher_community_publish_title = 0x7f090204;

		public static final int edittext_attendance_edit = 0x7f09002f;

		public static final int edittext_babytask_create_content = 0x7f09007b;

		public static final int edittext_gardenmgr_create_notification = 0x7f0900d8;

		public static final int edittext_homebus_create_content = 0x7f0900e5;

		public static final int edittext_homebus_create_title = 0x7f0900e4;

		public static final int edittext_record = 0x7f090198;

		public static final int enable_img = 0x7f09022f;

		public static final int expression = 0x7f090243;

		public static final int expression_grid = 0x7f0901a0;

		public static final int extra_fee = 0x7f090177;

		public static final int extra_fee_container = 0x7f090174;

		public static final int extra_fee_tips = 0x7f090019;

		public static final int feedback_text = 0x7f0901e1;

		public static final int forget_pwd_get_verify = 0x7f0900d0;

		public static final int forget_pwd_new = 0x7f0900d2;

		public static final int forget_pwd_new_again = 0x7f0900d3;

		public static final int forget_pwd_phone = 0x7f0900cf;

		public static final int forget_pwd_relogin = 0x7f0900d4;

		public static final int forget_pwd_verify = 0x7f0900d1;

		public static final int framelayout_contact = 0x7f0900b4;

		public static final int framelayout_personal_center = 0x7f09018c;

		public static final int garden_mgr_webview = 0x7f0900d6;

		public static final int grid_menus = 0x7f090141;

		public static final int grid_view = 0x7f09002c;

		public static final int gridview_grow_record_t = 0x7f0900de;

		public static final int gridview_redo = 0x7f0900a1;

		public static final int gridview_select_baby_group = 0x7f0901b9;

		public static final int gridview_select_baby_student = 0x7f0901ba;

		public static final int gridview_undo = 0x7f09009f;

		public static final int home_bus_detail_author = 0x7f0900ee;

		public static final int home_bus_detail_content = 0x7f0900f0;

		public static final int home_bus_detail_imgs = 0x7f0900f1;

		public static final int home_bus_detail_time = 0x7f0900ef;

		public static final int home_bus_detail_title = 0x7f0900ed;

		public static final int homebus_content_scrollview = 0x7f0900ec;

		public static final int homebus_content_webview = 0x7f0900f2;

		public static final int image = 0x7f0902f8;

		public static final int imageview_babytask_redo1 = 0x7f09027f;

		public static final int imageview_babytask_redo2 = 0x7f090282;

		public static final int imageview_babytask_redo3 = 0x7f090285;

		public static final int imageview_babytask_redo4 = 0x7f090288;

		public static final int img_head = 0x7f090060;

		public static final int img_video = 0x7f0901a3;

		public static final int img_video_icon = 0x7f0901a4;

		public static final int imgview_edit_my_community = 0x7f090162;

		public static final int imgview_head_my_community = 0x7f090160;

		public static final int input_edit = 0x7f090244;

		public static final int input_view_conversation = 0x7f0900bd;

		public static final int inputview_class_show = 0x7f0900a5;

		public static final int inputview_class_show_detail = 0x7f0900ad;

		public static final int inputview_message = 0x7f09015c;

		public static final int inputview_my_community_detail = 0x7f09016b;

		public static final int inputview_teacher_community_detail = 0x7f090201;

		public static final int item_active_check = 0x7f090246;

		public static final int item_active_name = 0x7f090245;

		public static final int item_attendance_history_img_left = 0x7f09024b;

		public static final int item_attendance_history_img_right = 0x7f09024f;

		public static final int item_attendance_history_layout_left = 0x7f09024a;

		public static final int item_attendance_history_layout_right = 0x7f09024e;

		public static final int item_attendance_history_name_left = 0x7f09024c;

		public static final int item_attendance_history_name_right = 0x7f090250;

		public static final int item_attendance_history_time_left = 0x7f09024d;

		public static final int item_attendance_history_time_right = 0x7f090251;

		public static final int item_attendance_leave_head = 0x7f090260;

		public static final int item_attendance_leave_name = 0x7f090262;

		public static final int item_attendance_leave_sub = 0x7f090264;

		public static final int item_attendance_leave_time = 0x7f090263;

		public static final int item_attendance_leave_type = 0x7f090261;

		public static final int item_attendance_p_check = 0x7f090254;

		public static final int item_attendance_p_date = 0x7f090252;

		public static final int item_attendance_p_layout = 0x7f090253;

		public static final int item_attendance_p_sub = 0x7f090255;

		public static final int item_attendance_t_check = 0x7f090259;

		public static final int item_attendance_t_check_img = 0x7f09025c;

		public static final int item_attendance_t_check_left = 0x7f09025b;

		public static final int item_attendance_t_check_name = 0x7f09025d;

		public static final int item_attendance_t_check_sub = 0x7f09025e;

		public static final int item_attendance_t_check_view = 0x7f09025f;

		public static final int item_attendance_t_img = 0x7f090256;

		public static final int item_attendance_t_layout = 0x7f090258;

		public static final int item_attendance_t_name = 0x7f090257;

		public static final int item_attendance_t_sub = 0x7f09025a;

		public static final int item_baby_group_delete = 0x7f090266;

		public static final int item_baby_group_edit = 0x7f090267;

		public static final int item_baby_group_item_text0 = 0x7f090269;

		public static final int item_baby_group_item_text1 = 0x7f09026a;

		public static final int item_baby_group_item_text2 = 0x7f09026b;

		public static final int item_baby_group_item_text3 = 0x7f09026c;

		public static final int item_baby_group_item_text4 = 0x7f09026d;

		public static final int item_baby_group_layout = 0x7f090268;

		public static final int item_baby_group_name = 0x7f090265;

		public static final int item_baby_parent_friends = 0x7f090279;

		public static final int item_baby_parent_img = 0x7f090273;

		public static final int item_baby_parent_letter = 0x7f090272;

		public static final int item_baby_parent_login = 0x7f090277;

		public static final int item_baby_parent_msg = 0x7f090276;

		public static final int item_baby_parent_name = 0x7f090274;

		public static final int item_baby_parent_phone = 0x7f090275;

		public static final int item_baby_parent_version = 0x7f090278;

		public static final int item_baby_task_desc = 0x7f09027b;

		public static final int item_baby_task_img = 0x7f09027a;

		public static final int item_baby_task_left = 0x7f09027c;

		public static final int item_baby_task_right = 0x7f09027d;

		public static final int item_babyhelper_content = 0x7f090270;

		public static final int item_babyhelper_layout = 0x7f09026e;

		public static final int item_babyhelper_time_text = 0x7f090271;

		public static final int item_babyhelper_type_text = 0x7f09026f;

		public static final int item_babyshow_author = 0x7f090290;

		public static final int item_babyshow_collect = 0x7f0902a0;

		public static final int item_babyshow_comment_count = 0x7f09029d;

		public static final int item_babyshow_content = 0x7f090295;

		public static final int item_babyshow_delete = 0x7f09028f;

		public static final int item_babyshow_good = 0x7f09029a;

		public static final int item_babyshow_head = 0x7f09028e;

		public static final int item_babyshow_img_grid = 0x7f090296;

		public static final int item_babyshow_layout_collect = 0x7f09029f;

		public static final int item_babyshow_layout_collect_layout = 0x7f09029e;

		public static final int item_babyshow_layout_comment = 0x7f09029c;

		public static final int item_babyshow_layout_praise = 0x7f090299;

		public static final int item_babyshow_layout_praise_layout = 0x7f0902a1;

		public static final int item_babyshow_layout_praise_text = 0x7f0902a2;

		public static final int item_babyshow_praise_count = 0x7f09029b;

		public static final int item_babyshow_reply_list = 0x7f0902a4;

		public static final int item_babyshow_reply_more = 0x7f0902a5;

		public static final int item_babyshow_reply_top = 0x7f0902a3;

		public static final int item_babyshow_showview = 0x7f0902a6;

		public static final int item_babyshow_time = 0x7f090291;

		public static final int item_babyshow_title = 0x7f090294;

		public static final int item_babyshow_title_icon = 0x7f090293;

		public static final int item_babyshow_title_layout = 0x7f090292;

		public static final int item_contact_p_call = 0x7f0902aa;

		public static final int item_contact_p_head = 0x7f0902a9;

		public static final int item_contact_p_msg = 0x7f0902ab;

		public static final int item_contact_p_name = 0x7f0902ac;

		public static final int item_contact_p_phone = 0x7f0902ad;

		public static final int item_contact_phone_name = 0x7f0902ae;

		public static final int item_contact_phone_number = 0x7f0902af;

		public static final int item_conversation_content = 0x7f0902b4;

		public static final int item_conversation_head = 0x7f0902b1;

		public static final int item_conversation_layout_content = 0x7f0902b3;

		public static final int item_conversation_layout_icon = 0x7f0902b0;

		public static final int item_conversation_list_content = 0x7f0902bb;

		public static final int item_conversation_list_count = 0x7f0902b8;

		public static final int item_conversation_list_head = 0x7f0902b7;

		public static final int item_conversation_list_head_layout = 0x7f0902b6;

		public static final int item_conversation_list_stuname = 0x7f0902b9;

		public static final int item_conversation_list_time = 0x7f0902ba;

		public static final int item_conversation_name = 0x7f0902b2;

		public static final int item_conversation_time = 0x7f0902b5;

		public static final int item_grow_record_content = 0x7f0902c4;

		public static final int item_grow_record_day = 0x7f0902bd;

		public static final int item_grow_record_grid = 0x7f0902c5;

		public static final int item_grow_record_growline = 0x7f0902bf;

		public static final int item_grow_record_month = 0x7f0902be;

		public static final int item_grow_record_name = 0x7f0902c6;

		public static final int item_grow_record_time = 0x7f0902c7;

		public static final int item_grow_record_title = 0x7f0902c2;

		public static final int item_grow_record_type = 0x7f0902c3;

		public static final int item_home_bus_author = 0x7f0902cb;

		public static final int item_home_bus_desc = 0x7f0902ca;

		public static final int item_home_bus_img = 0x7f0902c9;

		public static final int item_home_bus_time = 0x7f0902cc;

		public static final int item_home_bus_title = 0x7f0902c8;

		public static final int item_lesson_age = 0x7f0902d5;

		public static final int item_lesson_count = 0x7f0902d6;

		public static final int item_lesson_hour = 0x7f0902d2;

		public static final int item_lesson_name = 0x7f0902d0;

		public static final int item_lesson_price = 0x7f0902cf;

		public static final int item_lesson_stage = 0x7f0902d4;

		public static final int item_lesson_teacher = 0x7f0902d1;

		public static final int item_lesson_type = 0x7f0902d3;

		public static final int item_main_parent_conver_notif = 0x7f09012d;

		public static final int item_main_teacher_conver_notif = 0x7f09014a;

		public static final int item_main_teacher_img = 0x7f0902d7;

		public static final int item_main_teacher_img_1 = 0x7f0902db;

		public static final int item_main_teacher_img_2 = 0x7f0902df;

		public static final int item_main_teacher_img_3 = 0x7f0902e3;

		public static final int item_main_teacher_notif = 0x7f0902d9;

		public static final int item_main_teacher_notif_1 = 0x7f0902dd;

		public static final int item_main_teacher_notif_2 = 0x7f0902e1;

		public static final int item_main_teacher_notif_3 = 0x7f0902e5;

		public static final int item_main_teacher_text = 0x7f0902d8;

		public static final int item_main_teacher_text_1 = 0x7f0902dc;

		public static final int item_main_teacher_text_2 = 0x7f0902e0;

		public static final int item_main_teacher_text_3 = 0x7f0902e4;

		public static final int item_meeting_name = 0x7f0902e7;

		public static final int item_meeting_status = 0x7f0902e8;

		public static final int item_msg_author = 0x7f0902f0;

		public static final int item_msg_comment = 0x7f0902ee;

		public static final int item_msg_content = 0x7f0902f1;

		public static final int item_msg_head = 0x7f0902e9;

		public static final int item_msg_ic_comment = 0x7f0902ea;

		public static final int item_msg_icon = 0x7f0902ef;

		public static final int item_msg_name = 0x7f0902eb;

		public static final int item_msg_review = 0x7f0902ed;

		public static final int item_msg_time = 0x7f0902ec;

		public static final int item_nine_grid_view_icon = 0x7f0902f3;

		public static final int item_nine_grid_view_img = 0x7f0902f2;

		public static final int item_org_distance = 0x7f0902f5;

		public static final int item_org_name = 0x7f0902f4;

		public static final int item_photo_checkbox = 0x7f0902cd;

		public static final int item_photo_imageview = 0x7f090247;

		public static final int item_photo_textview_count = 0x7f090248;

		public static final int item_photo_textview_name = 0x7f090249;

		public static final int item_photo_video = 0x7f0902ce;

		public static final int item_queue_content = 0x7f090301;

		public static final int item_queue_img = 0x7f0902fc;

		public static final int item_queue_progress = 0x7f0902ff;

		public static final int item_queue_progress_layout = 0x7f0902fd;

		public static final int item_queue_status = 0x7f0902fe;

		public static final int item_queue_title = 0x7f090300;

		public static final int item_reply_content = 0x7f090303;

		public static final int item_reply_name = 0x7f090302;

		public static final int item_score_history_img = 0x7f090304;

		public static final int item_score_history_name = 0x7f090305;

		public static final int item_score_history_score = 0x7f090307;

		public static final int item_score_history_status = 0x7f090306;

		public static final int item_score_history_time = 0x7f090308;

		public static final int item_score_manager_desc = 0x7f09030c;

		public static final int item_score_manager_img = 0x7f090309;

		public static final int item_score_manager_name = 0x7f09030a;

		public static final int item_score_manager_score = 0x7f09030d;

		public static final int item_select_baby_checkbox = 0x7f090344;

		public static final int item_select_baby_checkbox1 = 0x7f09030e;

		public static final int item_select_baby_checkbox2 = 0x7f0901b4;

		public static final int item_select_baby_checkbox3 = 0x7f0901b5;

		public static final int item_select_baby_checkbox4 = 0x7f0901b6;

		public static final int item_setting_rank_class = 0x7f090317;

		public static final int item_setting_rank_img = 0x7f090312;

		public static final int item_setting_rank_name = 0x7f090316;

		public static final int item_setting_rank_number = 0x7f090314;

		public static final int item_setting_rank_score = 0x7f090315;

		public static final int item_setting_rank_updown = 0x7f090313;

		public static final int item_subject_check = 0x7f09031e;

		public static final int item_subject_name = 0x7f09031d;

		public static final int item_teacher_community_author = 0x7f090324;

		public static final int item_teacher_community_collect = 0x7f09032f;

		public static final int item_teacher_community_collect_checked = 0x7f090331;

		public static final int item_teacher_community_collect_id = 0x7f090330;

		public static final int item_teacher_community_comment_count = 0x7f09032c;

		public static final int item_teacher_community_comment_id = 0x7f09032d;

		public static final int item_teacher_community_content = 0x7f090322;

		public static final int item_teacher_community_detail = 0x7f090200;

		public static final int item_teacher_community_good = 0x7f090327;

		public static final int item_teacher_community_img = 0x7f090336;

		public static final int item_teacher_community_img_grid = 0x7f090323;

		public static final int item_teacher_community_layout_collect = 0x7f09032e;

		public static final int item_teacher_community_layout_comment = 0x7f09032b;

		public static final int item_teacher_community_layout_praise = 0x7f090326;

		public static final int item_teacher_community_praise_checked = 0x7f09032a;

		public static final int item_teacher_community_praise_count = 0x7f090328;

		public static final int item_teacher_community_praise_id = 0x7f090329;

		public static final int item_teacher_community_reply_list = 0x7f090333;

		public static final int item_teacher_community_reply_more = 0x7f090335;

		public static final int item_teacher_community_reply_more_layout = 0x7f090334;

		public static final int item_teacher_community_reply_top = 0x7f090332;

		public static final int item_teacher_community_time = 0x7f090325;

		public static final int item_teacher_community_title = 0x7f090321;

		public static final int item_teacher_textview = 0x7f090320;

		public static final int label_center = 0x7f090196;

		public static final int label_layout = 0x7f090194;

		public static final int label_left = 0x7f090195;

		public static final int label_right = 0x7f090197;

		public static final int layout_about = 0x7f0901d7;

		public static final int layout_account = 0x7f0901c8;

		public static final int layout_account_manager = 0x7f0901c9;

		public static final int layout_active_list = 0x7f090022;

		public static final int layout_attendance = 0x7f09013c;

		public static final int layout_attendance_t_check = 0x7f090051;

		public static final int layout_babyhelper = 0x7f090140;

		public static final int layout_babytask = 0x7f09013d;

		public static final int layout_babytask_detail_article = 0x7f090086;

		public static final int layout_babytask_detail_pic = 0x7f090089;

		public static final int layout_babytask_detail_top = 0x7f090081;

		public static final int layout_babytask_detail_video = 0x7f090092;

		public static final int layout_babytask_redo1 = 0x7f09027e;

		public static final int layout_babytask_redo2 = 0x7f090281;

		public static final int layout_babytask_redo3 = 0x7f090284;

		public static final int layout_babytask_redo4 = 0x7f090287;

		public static final int layout_babytask_sendto = 0x7f090078;

		public static final int layout_bottom = 0x7f09020e;

		public static final int layout_cache = 0x7f0901cf;

		public static final int layout_choose_sub = 0x7f090027;

		public static final int layout_choose_time = 0x7f090028;

		public static final int layout_classshow = 0x7f09013e;

		public static final int layout_count_my = 0x7f0901c3;

		public static final int layout_count_my_p = 0x7f0901cb;

		public static final int layout_count_p = 0x7f0901c7;

		public static final int layout_count_parent = 0x7f0901c5;

		public static final int layout_count_t = 0x7f0901c2;

		public static final int layout_create_confer_date = 0x7f0900c7;

		public static final int layout_create_confer_time_end = 0x7f0900cb;

		public static final int layout_create_confer_time_start = 0x7f0900c9;

		public static final int layout_feedback = 0x7f0901d5;

		public static final int layout_grow_record_content = 0x7f0902c0;

		public static final int layout_grow_record_time = 0x7f0902bc;

		public static final int layout_grow_record_title = 0x7f0902c1;

		public static final int layout_growrecord = 0x7f09013f;

		public static final int layout_head = 0x7f09005f;

		public static final int layout_head_left = 0x7f0901bf;

		public static final int layout_head_my_community = 0x7f09015f;

		public static final int layout_homebus = 0x7f09013b;

		public static final int layout_hotline = 0x7f0901da;

		public static final int layout_introduction = 0x7f0901d3;

		public static final int layout_item_setting = 0x7f09030f;

		public static final int layout_loading_main = 0x7f090127;

		public static final int layout_login = 0x7f09022e;

		public static final int layout_login_main = 0x7f090116;

		public static final int layout_main = 0x7f0901be;

		public static final int layout_other = 0x7f090156;

		public static final int layout_password = 0x7f0901cd;

		public static final int layout_record_bottom_layout = 0x7f09019f;

		public static final int layout_record_class_show = 0x7f09019b;

		public static final int layout_record_sendto = 0x7f09019e;

		public static final int layout_redo = 0x7f0900a0;

		public static final int layout_resource = 0x7f090155;

		public static final int layout_select_baby_msg = 0x7f0901b7;

		public static final int layout_select_baby_show = 0x7f0901b2;

		public static final int layout_sub = 0x7f090297;

		public static final int layout_sub_label = 0x7f090298;

		public static final int layout_teacher = 0x7f090154;

		public static final int layout_top_bottom = 0x7f090190;

		public static final int layout_undo = 0x7f09009d;

		public static final int layout_video = 0x7f0901a2;

		public static final int leave_date = 0x7f090040;

		public static final int leave_date_afternoon = 0x7f090043;

		public static final int leave_date_allday = 0x7f090041;

		public static final int leave_date_morning = 0x7f090042;

		public static final int leave_des_edittext = 0x7f090047;

		public static final int leave_spinner = 0x7f09003f;

		public static final int leave_type = 0x7f090044;

		public static final int leave_type_bingjia = 0x7f090046;

		public static final int leave_type_shijia = 0x7f090045;

		public static final int left_btn = 0x7f090180;

		public static final int left_layout = 0x7f09017f;

		public static final int lesson_detail_apply = 0x7f09010d;

		public static final int lesson_detail_call = 0x7f09010e;

		public static final int lesson_detail_map = 0x7f09010c;

		public static final int line_item_setting = 0x7f090311;

		public static final int linear_menus = 0x7f09013a;

		public static final int list_message = 0x7f09015b;

		public static final int list_slide_bar = 0x7f09023b;

		public static final int listview_attendance_p = 0x7f09003c;

		public static final int listview_attendance_t = 0x7f09004b;

		public static final int listview_attendance_t_check = 0x7f090055;

		public static final int listview_attendance_t_leave = 0x7f090058;

		public static final int listview_baby_list = 0x7f090189;

		public static final int listview_baby_task = 0x7f090075;

		public static final int listview_babyhelper = 0x7f09006c;

		public static final int listview_class_show = 0x7f0900a4;

		public static final int listview_class_show_detail = 0x7f0900ae;

		public static final int listview_contact = 0x7f090239;

		public static final int listview_contact_p = 0x7f0900b6;

		public static final int listview_contacts_phone = 0x7f0900b9;

		public static final int listview_conversation = 0x7f0900be;

		public static final int listview_conversation_list = 0x7f0900c1;

		public static final int listview_grow_record = 0x7f0900db;

		public static final int listview_home_bus = 0x7f0900e1;

		public static final int listview_lesson_list = 0x7f090113;

		public static final int listview_meeting = 0x7f090158;

		public static final int listview_org_list = 0x7f090188;

		public static final int listview_queue = 0x7f09018e;

		public static final int listview_score_history = 0x7f0901a7;

		public static final int listview_score_manager = 0x7f0901b0;

		public static final int listview_setting_rank = 0x7f0901ed;

		public static final int listview_tc_fragment = 0x7f09023f;

		public static final int loading = 0x7f0902f9;

		public static final int login_id_linear = 0x7f090119;

		public static final int login_layout = 0x7f090118;

		public static final int login_linear = 0x7f090115;

		public static final int login_logo = 0x7f090117;

		public static final int login_out = 0x7f0901dc;

		public static final int login_remember_linear = 0x7f09011e;

		public static final int main_account_layout = 0x7f090010;

		public static final int main_account_tip = 0x7f09000f;

		public static final int main_grid_layout_1 = 0x7f0902da;

		public static final int main_grid_layout_2 = 0x7f0902de;

		public static final int main_grid_layout_3 = 0x7f0902e2;

		public static final int main_parent_conver_img = 0x7f09012b;

		public static final int main_parent_head = 0x7f090138;

		public static final int main_parent_img = 0x7f090136;

		public static final int main_parent_menus = 0x7f090139;

		public static final int main_parent_msg = 0x7f090134;

		public static final int main_parent_msg_text = 0x7f09012c;

		public static final int main_parent_msgcount_text = 0x7f090135;

		public static final int main_parent_name = 0x7f090133;

		public static final int main_parent_name_layout = 0x7f090132;

		public static final int main_parent_queue = 0x7f090137;

		public static final int main_record_bottom = 0x7f090143;

		public static final int main_record_close = 0x7f090144;

		public static final int main_record_grid = 0x7f090145;

		public static final int main_record_img = 0x7f090146;

		public static final int main_record_layout = 0x7f090142;

		public static final int main_record_layout_other = 0x7f090147;

		public static final int main_record_text = 0x7f0902e6;

		public static final int main_teacher_add = 0x7f09012e;

		public static final int main_teacher_bottom = 0x7f090129;

		public static final int main_teacher_class_name = 0x7f09014f;

		public static final int main_teacher_contact = 0x7f09012f;

		public static final int main_teacher_conver = 0x7f09012a;

		public static final int main_teacher_conver_img = 0x7f090148;

		public static final int main_teacher_conver_text = 0x7f090130;

		public static final int main_teacher_head = 0x7f090153;

		public static final int main_teacher_head_layout = 0x7f090152;

		public static final int main_teacher_msg = 0x7f090150;

		public static final int main_teacher_msg_text = 0x7f090149;

		public static final int main_teacher_msgcount_text = 0x7f090151;

		public static final int main_teacher_queue = 0x7f09014b;

		public static final int main_teacher_school_name = 0x7f09014c;

		public static final int main_teacher_teacher_name = 0x7f09014e;

		public static final int main_teacher_teacher_sub = 0x7f09014d;

		public static final int main_teacher_top = 0x7f090131;

		public static final int money_tips = 0x7f090176;

		public static final int my_account_tips_container = 0x7f09000e;

		public static final int name_edit = 0x7f09022a;

		public static final int name_txt = 0x7f090001;

		public static final int nine_gridview = 0x7f09033b;

		public static final int notif = 0x7f09034f;

		public static final int operate_layout = 0x7f090005;

		public static final int operation_cancel = 0x7f0900fc;

		public static final int operation_image = 0x7f0900f8;

		public static final int operation_image_take = 0x7f0900fa;

		public static final int operation_text = 0x7f0900f7;

		public static final int operation_video = 0x7f0900f9;

		public static final int operation_video_take = 0x7f0900fb;

		public static final int org_center_babyhelper = 0x7f090182;

		public static final int org_center_bg = 0x7f090181;

		public static final int org_center_train = 0x7f090183;

		public static final int org_detail_address = 0x7f09017c;

		public static final int org_detail_content = 0x7f09017e;

		public static final int org_detail_img = 0x7f090179;

		public static final int org_detail_mapview = 0x7f09017b;

		public static final int org_detail_name = 0x7f09017a;

		public static final int org_detail_phone = 0x7f09017d;

		public static final int org_fragment_listview = 0x7f09033c;

		public static final int org_list_my_location = 0x7f090187;

		public static final int org_list_refresh = 0x7f090186;

		public static final int org_list_top = 0x7f090185;

		public static final int right_img = 0x7f090184;

		public static final int other_account_container = 0x7f090013;

		public static final int other_account_tip = 0x7f090015;

		public static final int other_account_tips_container = 0x7f090014;

		public static final int other_layout = 0x7f090069;

		public static final int other_parent_phone = 0x7f0902f7;

		public static final int other_parent_role = 0x7f0902f6;

		public static final int pager = 0x7f0900fd;

		public static final int pager_btn = 0x7f0900fe;

		public static final int pay_container = 0x7f090018;

		public static final int phone_edit = 0x7f09022b;

		public static final int phone_txt = 0x7f090002;

		public static final int photo_view = 0x7f09000a;

		public static final int pop_parent = 0x7f0900bc;

		public static final int popup_detail_copy = 0x7f090341;

		public static final int popup_detail_delete = 0x7f090343;

		public static final int popup_detail_delete_layout = 0x7f090342;

		public static final int popup_head = 0x7f09033e;

		public static final int popup_listview = 0x7f090340;

		public static final int popup_name = 0x7f09033f;

		public static final int progress__teacher_community_publish = 0x7f09020c;

		public static final int progress_active_choose = 0x7f090023;

		public static final int progress_active_create = 0x7f09002a;

		public static final int progress_apply = 0x7f090236;

		public static final int progress_attendance_history = 0x7f09003a;

		public static final int progress_attendance_p = 0x7f09003d;

		public static final int progress_attendance_p_leave = 0x7f090048;

		public static final int progress_attendance_t = 0x7f090054;

		public static final int progress_attendance_t_check = 0x7f090056;

		public static final int progress_attendance_t_leave = 0x7f090059;

		public static final int progress_baby_group = 0x7f09005d;

		public static final int progress_baby_parent = 0x7f09006a;

		public static final int progress_baby_task = 0x7f090076;

		public static final int progress_babyhelper = 0x7f09006d;

		public static final int progress_babyhelper_detail = 0x7f090073;

		public static final int progress_babytask_create = 0x7f09007f;

		public static final int progress_babytask_detail_p = 0x7f090094;

		public static final int progress_babytask_detail_t = 0x7f0900a2;

		public static final int progress_class_show = 0x7f0900a6;

		public static final int progress_class_show_collect = 0x7f0900ab;

		public static final int progress_contact = 0x7f09023c;

		public static final int progress_contact_p = 0x7f0900b7;

		public static final int progress_contacts_phone = 0x7f0900ba;

		public static final int progress_conversation = 0x7f0900bf;

		public static final int progress_conversation_list = 0x7f0900c2;

		public static final int progress_create_confer = 0x7f0900cd;

		public static final int progress_feedback_create = 0x7f0901e3;

		public static final int progress_forget_password = 0x7f0900d5;

		public static final int progress_group = 0x7f09023e;

		public static final int progress_grow_record = 0x7f0900dc;

		public static final int progress_grow_record_t = 0x7f0900df;

		public static final int progress_home_bus = 0x7f0900e2;

		public static final int progress_home_bus_detail = 0x7f0900f3;

		public static final int progress_homebus_create = 0x7f0900ea;

		public static final int progress_lesson_list = 0x7f090114;

		public static final int progress_login = 0x7f090128;

		public static final int progress_meeting = 0x7f090159;

		public static final int progress_message = 0x7f09015d;

		public static final int progress_my_community = 0x7f09016c;

		public static final int progress_org_fragment = 0x7f09033d;

		public static final int progress_org_list = 0x7f09018a;

		public static final int progress_record_create = 0x7f0901a1;

		public static final int progress_score_history = 0x7f0901a8;

		public static final int progress_select_baby = 0x7f0901bb;

		public static final int progress_setting = 0x7f0901dd;

		public static final int progress_setting_pwd = 0x7f0901eb;

		public static final int progress_setting_rank = 0x7f0901ee;

		public static final int progress_tc_fragment = 0x7f090240;

		public static final int progress_teacher_community_detail = 0x7f090202;

		public static final int progress_teacher_info = 0x7f0901f3;

		public static final int progress_video = 0x7f090210;

		public static final int progress_video_view = 0x7f090218;

		public static final int progress_webview = 0x7f09021b;

		public static final int publish_con_teacher_community = 0x7f0901fa;

		public static final int publish_text_teacher_community = 0x7f0901fb;

		public static final int punch_parent = 0x7f0902fb;

		public static final int punch_time = 0x7f0902fa;

		public static final int question_container = 0x7f09001a;

		public static final int question_img = 0x7f09001c;

		public static final int radiobutton_dev = 0x7f090123;

		public static final int radiobutton_local = 0x7f090122;

		public static final int radiobutton_prod = 0x7f090126;

		public static final int radiobutton_stage = 0x7f090125;

		public static final int radiobutton_test = 0x7f090124;

		public static final int radiogroup = 0x7f090121;

		public static final int relationship_edit = 0x7f09022c;

		public static final int remember_pwd = 0x7f09011f;

		public static final int right_btn = 0x7f09034d;

		public static final int role_txt = 0x7f090012;

		public static final int school_class = 0x7f09000c;

		public static final int score_manager_name = 0x7f0901ab;

		public static final int score_manager_name_layout = 0x7f0901aa;

		public static final int scrollview_teacher_community_detail = 0x7f0901fe;

		public static final int select_baby_all = 0x7f090345;

		public static final int select_baby_group = 0x7f090346;

		public static final int select_baby_student = 0x7f090347;

		public static final int select_baby_view = 0x7f0901bc;

		public static final int send = 0x7f090242;

		public static final int send_layout = 0x7f090241;

		public static final int setting_album_grid_titleview = 0x7f09002b;

		public static final int setting_image_grid_bottom_layout = 0x7f0900f5;

		public static final int setting_image_grid_sure = 0x7f0900f6;

		public static final int setting_image_grid_titleview = 0x7f0900f4;

		public static final int setting_introduction_webview = 0x7f0901e5;

		public static final int setting_teacher_good = 0x7f0901f2;

		public static final int setting_teacher_info = 0x7f0901f0;

		public static final int setting_teacher_photo = 0x7f0901f1;

		public static final int stage_spinner = 0x7f090111;

		public static final int statues_txt = 0x7f090004;

		public static final int sub_item = 0x7f090318;

		public static final int sub_layout = 0x7f0902a8;

		public static final int sub_line = 0x7f09031f;

		public static final int sub_text_name = 0x7f090319;

		public static final int submit = 0x7f090050;

		public static final int switch_camera = 0x7f0900b2;

		public static final int sync_view = 0x7f0900b1;

		public static final int tab_con_my_community = 0x7f090163;

		public static final int tab_con_teacher_community = 0x7f0901f5;

		public static final int tabcontent_my_community = 0x7f09016a;

		public static final int tabcontent_teacher_community = 0x7f0901fc;

		public static final int text1_my_community = 0x7f090165;

		public static final int text2_my_community = 0x7f090167;

		public static final int text3_my_community = 0x7f090169;

		public static final int text_about = 0x7f0901d8;

		public static final int text_about_version = 0x7f0901d9;

		public static final int text_account_manager = 0x7f0901ca;

		public static final int text_cache = 0x7f0901d0;

		public static final int text_cache_size = 0x7f0901d1;

		public static final int text_count = 0x7f090026;

		public static final int text_count_my = 0x7f0901c4;

		public static final int text_count_my_p = 0x7f0901cc;

		public static final int text_count_parent = 0x7f0901c6;

		public static final int text_des = 0x7f0901c1;

		public static final int text_edit_new = 0x7f0901e8;

		public static final int text_edit_old = 0x7f0901e7;

		public static final int text_edit_renew = 0x7f0901e9;

		public static final int text_feedback = 0x7f0901d6;

		public static final int text_hotline = 0x7f0901db;

		public static final int text_introduction = 0x7f0901d4;

		public static final int text_item_setting = 0x7f090310;

		public static final int text_left_babytask_detail_p = 0x7f090084;

		public static final int text_left_babytask_detail_t = 0x7f09009b;

		public static final int text_name = 0x7f0901c0;

		public static final int text_nickname_my_community = 0x7f090161;

		public static final int text_password = 0x7f0901ce;

		public static final int text_require_article = 0x7f090088;

		public static final int text_right_babytask_detail_p = 0x7f090085;

		public static final int text_right_babytask_detail_t = 0x7f09009c;

		public static final int text_sort = 0x7f09023a;

		public static final int textview_babytask_redo1 = 0x7f090280;

		public static final int textview_babytask_redo2 = 0x7f090283;

		public static final int textview_babytask_redo3 = 0x7f090286;

		public static final int textview_babytask_redo4 = 0x7f090289;

		public static final int textview_babytask_undo1 = 0x7f09028a;

		public static final int textview_babytask_undo2 = 0x7f09028b;

		public static final int textview_babytask_undo3 = 0x7f09028c;

		public static final int textview_babytask_undo4 = 0x7f09028d;

		public static final int textview_choose_time = 0x7f090029;

		public static final int textview_create_date = 0x7f0900c8;

		public static final int textview_create_time_end = 0x7f0900cc;

		public static final int textview_create_time_start = 0x7f0900ca;

		public static final int textview_password = 0x7f09022d;

		public static final int textview_score_point = 0x7f0901ac;

		public static final int textview_score_rank = 0x7f0901ad;

		public static final int textview_time = 0x7f090031;

		public static final int textview_video_progress = 0x7f090211;

		public static final int textview_video_total = 0x7f090212;

		public static final int tips_btn = 0x7f090349;

		public static final int tips_text = 0x7f090348;

		public static final int tips_txt = 0x7f09016f;

		public static final int tips_txt2 = 0x7f090172;

		public static final int tips_txt3 = 0x7f090173;

		public static final int title_layout = 0x7f09034a;

		public static final int title_text = 0x7f09034e;

		public static final int title_view_left = 0x7f09034b;

		public static final int title_view_right = 0x7f09034c;

		public static final int titleview_account = 0x7f090008;

		public static final int titleview_active_choose = 0x7f090021;

		public static final int titleview_active_create = 0x7f090024;

		public static final int titleview_attendance = 0x7f09003b;

		public static final int titleview_attendance_edit = 0x7f09002e;

		public static final int titleview_attendance_history = 0x7f090030;

		public static final int titleview_attendance_p_leave = 0x7f09003e;

		public static final int titleview_attendance_t_leave = 0x7f090057;

		public static final int titleview_baby_group = 0x7f09005a;

		public static final int titleview_baby_parent_add = 0x7f09005e;

		public static final int titleview_baby_parent_edit = 0x7f090061;

		public static final int titleview_babyhelper = 0x7f09006b;

		public static final int titleview_babyhelper_detail = 0x7f09006e;

		public static final int titleview_babytask = 0x7f090074;

		public static final int titleview_babytask_create = 0x7f090077;

		public static final int titleview_babytask_detail_p = 0x7f090080;

		public static final int titleview_babytask_detail_t = 0x7f090098;

		public static final int titleview_class_show = 0x7f0900a3;

		public static final int titleview_class_show_detail = 0x7f0900ac;

		public static final int titleview_contacts_phone = 0x7f0900b8;

		public static final int titleview_conversation = 0x7f0900bb;

		public static final int titleview_conversation_list = 0x7f0900c0;

		public static final int titleview_create_confer = 0x7f0900c3;

		public static final int titleview_feedback = 0x7f0901e0;

		public static final int titleview_forget_pwd = 0x7f0900ce;

		public static final int titleview_garden_mgr_create_notifiation = 0x7f0900d7;

		public static final int titleview_grow_record = 0x7f0900da;

		public static final int titleview_grow_record_t = 0x7f0900dd;

		public static final int titleview_home_bus = 0x7f0900e0;

		public static final int titleview_home_bus_create = 0x7f0900e3;

		public static final int titleview_home_bus_detail = 0x7f0900eb;

		public static final int titleview_lesson_detail = 0x7f0900ff;

		public static final int titleview_lesson_list = 0x7f09010f;

		public static final int titleview_meeting = 0x7f090157;

		public static final int titleview_message = 0x7f09015a;

		public static final int titleview_my_community = 0x7f09015e;

		public static final int titleview_open_account = 0x7f09016d;

		public static final int titleview_org_detail = 0x7f090178;

		public static final int titleview_personal_center = 0x7f09018b;

		public static final int titleview_queue = 0x7f09018d;

		public static final int titleview_record = 0x7f09018f;

		public static final int titleview_resource = 0x7f0901a5;

		public static final int titleview_score_history = 0x7f0901a6;

		public static final int titleview_score_manager = 0x7f0901a9;

		public static final int titleview_select_baby = 0x7f0901b1;

		public static final int titleview_setting = 0x7f0901bd;

		public static final int titleview_setting_about = 0x7f0901de;

		public static final int titleview_setting_introduction = 0x7f0901e4;

		public static final int titleview_setting_pwd = 0x7f0901e6;

		public static final int titleview_setting_rank = 0x7f0901ec;

		public static final int titleview_setting_teacher = 0x7f0901ef;

		public static final int titleview_teacher_community = 0x7f0901f4;

		public static final int titleview_teacher_community_detail = 0x7f0901fd;

		public static final int titleview_teacher_community_publish = 0x7f090203;

		public static final int titleview_webview = 0x7f090219;

		public static final int today_txt = 0x7f090170;

		public static final int total_fee_tips = 0x7f09001e;

		public static final int total_fee_txt = 0x7f09001f;

		public static final int tv_record_allclass = 0x7f090079;

		public static final int tv_record_group = 0x7f09007a;

		public static final int txt_info = 0x7f0901e2;

		public static final int type_spinner = 0x7f090110;

		public static final int upload_bg = 0x7f090338;

		public static final int upload_iv = 0x7f090339;

		public static final int upload_success = 0x7f09033a;

		public static final int user_forgot_password = 0x7f09011c;

		public static final int user_info_container = 0x7f090009;

		public static final int user_name = 0x7f09011a;

		public static final int user_name_txt = 0x7f090011;

		public static final int user_password = 0x7f09011b;

		public static final int user_reg = 0x7f09011d;

		public static final int version_check = 0x7f0901df;

		public static final int video_play_surface_view = 0x7f090213;

		public static final int video_surface_view = 0x7f09020d;

		public static final int video_view = 0x7f090217;

		public static final int view1 = 0x7f09016e;

		public static final int view_dash = 0x7f09031c;

		public static final int webview = 0x7f09021a;

		public static final int webview_progress = 0x7f09021c;

		public static final int webview_progress_layout = 0x7f09021d;

		public static final int welcome_btn = 0x7f09021f;

		public static final int welcome_image = 0x7f090337;

		public static final int welcome_pager = 0x7f09021e;
	}

	public static final class layout {
		public static final int account_status_item = 0x7f030000;

		public static final int activity_account_manager = 0x7f030001;

		public static final int activity_active_choose = 0x7f030002;

		public static final int activity_active_create = 0x7f030003;

		public static final int activity_album_grid = 0x7f030004;

		public static final int activity_attendance_edit = 0x7f030005;

		public static final int activity_attendance_history = 0x7f030006;

		public static final int activity_attendance_p = 0x7f030007;

		public static final int activity_attendance_p_leave = 0x7f030008;

		public static final int activity_attendance_t = 0x7f030009;

		public static final int activity_attendance_t_check = 0x7f03000a;

		public static final int activity_attendance_t_leave = 0x7f03000b;

		public static final int activity_baby_group = 0x7f03000c;

		public static final int activity_baby_parent_add = 0x7f03000d;

		public static final int activity_baby_parent_edit = 0x7f03000e;

		public static final int activity_babyhelper = 0x7f03000f;

		public static final int activity_babyhelper_detail = 0x7f030010;

		public static final int activity_babytask = 0x7f030011;

		public static final int activity_babytask_create = 0x7f030012;

		public static final int activity_babytask_detail_p = 0x7f030013;

		public static final int activity_babytask_detail_t = 0x7f030014;

		public static final int activity_class_show = 0x7f030015;

		public static final int activity_class_show_collect = 0x7f030016;

		public static final int activity_class_show_detail = 0x7f030017;

		public static final int activity_confer = 0x7f030018;

		public static final int activity_contact = 0x7f030019;

		public static final int activity_contact_p = 0x7f03001a;

		public static final int activity_contacts_phone = 0x7f03001b;

		public static final int activity_conversation = 0x7f03001c;

		public static final int activity_conversation_list = 0x7f03001d;

		public static final int activity_create_confer = 0x7f03001e;

		public static final int activity_forget_password = 0x7f03001f;

		public static final int activity_garden_mgr = 0x7f030020;

		public static final int activity_garden_mgr_create_notification = 0x7f030021;

		public static final int activity_grow_record = 0x7f030022;

		public static final int activity_grow_record_t = 0x7f030023;

		public static final int activity_home_bus = 0x7f030024;

		public static final int activity_home_bus_create = 0x7f030025;

		public static final int activity_home_bus_detail = 0x7f030026;

		public static final int activity_image_grid = 0x7f030027;

		public static final int activity_image_operation = 0x7f030028;

		public static final int activity_image_pager = 0x7f030029;

		public static final int activity_lesson_detail = 0x7f03002a;

		public static final int activity_lesson_list = 0x7f03002b;

		public static final int activity_login = 0x7f03002c;

		public static final int activity_main = 0x7f03002d;

		public static final int activity_main_record = 0x7f03002e;

		public static final int activity_main_teacher = 0x7f03002f;

		public static final int activity_meeting = 0x7f030030;

		public static final int activity_message = 0x7f030031;

		public static final int activity_my_community = 0x7f030032;

		public static final int activity_open_account = 0x7f030033;

		public static final int activity_organization_detail = 0x7f030034;

		public static final int activity_organization_list = 0x7f030035;

		public static final int activity_personal_center = 0x7f030036;

		public static final int activity_queue = 0x7f030037;

		public static final int activity_record = 0x7f030038;

		public static final int activity_record_video = 0x7f030039;

		public static final int activity_resource = 0x7f03003a;

		public static final int activity_score_history = 0x7f03003b;

		public static final int activity_score_manager = 0x7f03003c;

		public static final int activity_select_baby = 0x7f03003d;

		public static final int activity_select_baby_new = 0x7f03003e;

		public static final int activity_setting = 0x7f03003f;

		public static final int activity_setting_about = 0x7f030040;

		public static final int activity_setting_feedback = 0x7f030041;

		public static final int activity_setting_introduction = 0x7f030042;

		public static final int activity_setting_pwd = 0x7f030043;

		public static final int activity_setting_rank = 0x7f030044;

		public static final int activity_setting_teacher = 0x7f030045;

		public static final int activity_teacher_community = 0x7f030046;

		public static final int activity_teacher_community_detail = 0x7f030047;

		public static final int activity_teacher_community_publish = 0x7f030048;

		public static final int activity_video = 0x7f030049;

		public static final int activity_video_play = 0x7f03004a;

		public static final int activity_video_video = 0x7f03004b;

		public static final int activity_webview = 0x7f03004c;

		public static final int activity_webview_all = 0x7f03004d;

		public static final int activity_welcome = 0x7f03004e;

		public static final int check_view = 0x7f03004f;

		public static final int clip_image = 0x7f030050;

		public static final int dialog = 0x7f030051;

		public static final int dialog_add_account = 0x7f030052;

		public static final int dialog_delete_account = 0x7f030053;

		public static final int dialog_org_apply = 0x7f030054;

		public static final int fragment_baby_parent = 0x7f030055;

		public static final int fragment_group_manager = 0x7f030056;

		public static final int fragment_tc = 0x7f030057;

		public static final int header_attendance_p = 0x7f030058;

		public static final int header_attendance_t = 0x7f030059;

		public static final int header_attendance_t_check = 0x7f03005a;

		public static final int input_view = 0x7f03005b;

		public static final int item_active = 0x7f03005c;

		public static final int item_album = 0x7f03005d;

		public static final int item_attendance_history = 0x7f03005e;

		public static final int item_attendance_p = 0x7f03005f;

		public static final int item_attendance_t = 0x7f030060;

		public static final int item_attendance_t_check = 0x7f030061;

		public static final int item_attendance_t_leave = 0x7f030062;

		public static final int item_baby_group = 0x7f030063;

		public static final int item_baby_group_item = 0x7f030064;

		public static final int item_baby_helper = 0x7f030065;

		public static final int item_baby_parent = 0x7f030066;

		public static final int item_baby_task = 0x7f030067;

		public static final int item_baby_task_redo = 0x7f030068;

		public static final int item_baby_task_undo = 0x7f030069;

		public static final int item_babyshow = 0x7f03006a;

		public static final int item_babyshow_layout = 0x7f03006b;

		public static final int item_contact = 0x7f03006c;

		public static final int item_contact_p = 0x7f03006d;

		public static final int item_contacts_phone = 0x7f03006e;

		public static final int item_conversation = 0x7f03006f;

		public static final int item_conversation_list = 0x7f030070;

		public static final int item_grow_record = 0x7f030071;

		public static final int item_home_bus = 0x7f030072;

		public static final int item_image = 0x7f030073;

		public static final int item_lesson = 0x7f030074;

		public static final int item_lesson_fragment = 0x7f030075;

		public static final int item_main_grid = 0x7f030076;

		public static final int item_main_grid_new = 0x7f030077;

		public static final int item_main_record = 0x7f030078;

		public static final int item_main_teacher = 0x7f030079;

		public static final int item_meeting = 0x7f03007a;

		public static final int item_msg = 0x7f03007b;

		public static final int item_nine_grid_view = 0x7f03007c;

		public static final int item_organization = 0x7f03007d;

		public static final int item_other_parent = 0x7f03007e;

		public static final int item_pager_image = 0x7f03007f;

		public static final int item_punch = 0x7f030080;

		public static final int item_queue = 0x7f030081;

		public static final int item_reply = 0x7f030082;

		public static final int item_score_history = 0x7f030083;

		public static final int item_score_manager = 0x7f030084;

		public static final int item_select_baby = 0x7f030085;

		public static final int item_setting = 0x7f030086;

		public static final int item_setting_rank = 0x7f030087;

		public static final int item_student = 0x7f030088;

		public static final int item_sub_contact = 0x7f030089;

		public static final int item_subject = 0x7f03008a;

		public static final int item_teacher_btn = 0x7f03008b;

		public static final int item_teacher_community = 0x7f03008c;

		public static final int item_teacher_community2 = 0x7f03008d;

		public static final int item_welcome = 0x7f03008e;

		public static final int layout_sub_label = 0x7f03008f;

		public static final int layout_upload = 0x7f030090;

		public static final int nine_grid_view = 0x7f030091;

		public static final int org_fragment = 0x7f030092;

		public static final int popup_item = 0x7f030093;

		public static final int popup_layout = 0x7f030094;

		public static final int popup_layout_more = 0x7f030095;

		public static final int progress_layout = 0x7f030096;

		public static final int select_baby_checkbox = 0x7f030097;

		public static final int select_baby_view = 0x7f030098;

		public static final int spinner_drop = 0x7f030099;

		public static final int spinner_drop_org = 0x7f03009a;

		public static final int spinner_textview = 0x7f03009b;

		public static final int tips_dialog = 0x7f03009c;

		public static final int title_tab_view = 0x7f03009d;

		public static final int title_view = 0x7f03009e;
	}

	public static final class string {
		public static final int about = 0x7f070027;

		public static final int about_content = 0x7f070041;

		public static final int account_manager = 0x7f0700c2;

		public static final int action_settings = 0x7f070002;

		public static final int active = 0x7f07012a;

		public static final int active_name = 0x7f07012b;

		public static final int active_name_not_null = 0x7f07012c;

		public static final int active_subject_not_null = 0x7f07012d;

		public static final int add = 0x7f070106;

		public static final int add_active = 0x7f07012e;

		public static final int add_baby_parent = 0x7f070104;

		public static final int add_contact = 0x7f0700e1;

		public static final int add_group = 0x7f070119;

		public static final int add_group_manager = 0x7f070105;

		public static final int add_grow_record = 0x7f070086;

		public static final int address = 0x7f070147;

		public static final int album = 0x7f070017;

		public static final int alert_cache_msg = 0x7f070043;

		public static final int alert_cache_ok = 0x7f070044;

		public static final int alert_cache_title = 0x7f070042;

		public static final int all_baby = 0x7f0700a3;

		public static final int all_class = 0x7f070099;

		public static final int all_teacher = 0x7f07016c;

		public static final int app_name = 0x7f070000;

		public static final int assortment = 0x7f0700be;

		public static final int auto_login = 0x7f07004a;

		public static final int baby_helper_1 = 0x7f0700b3;

		public static final int baby_helper_2 = 0x7f0700b4;

		public static final int baby_helper_3 = 0x7f0700b5;

		public static final int baby_helper_4 = 0x7f0700b6;

		public static final int baby_helper_5 = 0x7f0700b7;

		public static final int baby_info = 0x7f070107;

		public static final int baby_parent = 0x7f070102;

		public static final int back = 0x7f0700f9;

		public static final int be_new_version = 0x7f070116;

		public static final int before_day_login = 0x7f070114;

		public static final int before_day_login_zero = 0x7f070113;

		public static final int birthday = 0x7f07010b;

		public static final int btn_apply = 0x7f070139;

		public static final int btn_call = 0x7f07013a;

		public static final int cache = 0x7f070024;

		public static final int call = 0x7f070148;

		public static final int cancel = 0x7f070015;

		public static final int change_head_icon = 0x7f0700fe;

		public static final int change_pwd = 0x7f070037;

		public static final int check_roll = 0x7f07006c;

		public static final int check_roll_time = 0x7f07006d;

		public static final int checkroll_creator = 0x7f070072;

		public static final int checkroll_date = 0x7f070075;

		public static final int checkroll_des = 0x7f070074;

		public static final int checkroll_left = 0x7f070120;

		public static final int checkroll_modify_left = 0x7f070122;

		public static final int checkroll_modify_right = 0x7f070123;

		public static final int checkroll_name = 0x7f07006f;

		public static final int checkroll_note = 0x7f070071;

		public static final int checkroll_right = 0x7f070121;

		public static final int checkroll_sendtime = 0x7f070076;

		public static final int checkroll_status = 0x7f070073;

		public static final int checkroll_time = 0x7f070070;

		public static final int choose = 0x7f07009a;

		public static final int choose_contact = 0x7f0700c3;

		public static final int choose_subject = 0x7f070129;

		public static final int choose_target = 0x7f0700a2;

		public static final int choose_time = 0x7f07012f;

		public static final int clear = 0x7f0700ad;

		public static final int click_exit = 0x7f070125;

		public static final int collect = 0x7f070085;

		public static final int collect_no_null = 0x7f0700e4;

		public static final int collect_title = 0x7f0700e3;

		public static final int comment = 0x7f070084;

		public static final int complete = 0x7f070057;

		public static final int confirm_pwd = 0x7f070031;

		public static final int contacts = 0x7f070064;

		public static final int content = 0x7f070054;

		public static final int copy = 0x7f0700af;

		public static final int create = 0x7f070051;

		public static final int create_confer = 0x7f070160;

		public static final int create_meeting = 0x7f070155;

		public static final int cryptonym_publish = 0x7f0700c0;

		public static final int date = 0x7f070156;

		public static final int day = 0x7f070134;

		public static final int default_password = 0x7f0700e0;

		public static final int delete = 0x7f0700ae;

		public static final int delete_cache_success = 0x7f070045;

		public static final int delete_growrecord = 0x7f07005e;

		public static final int delete_pic = 0x7f07005d;

		public static final int detail = 0x7f070055;

		public static final int dialog_org_content = 0x7f07014e;

		public static final int dialog_org_title = 0x7f07014d;

		public static final int direct_input = 0x7f0700e5;

		public static final int download_apk_ing = 0x7f070047;

		public static final int duihuan_lishi = 0x7f0700d5;

		public static final int duihuan_shijian = 0x7f0700d6;

		public static final int edit = 0x7f0700b0;

		public static final int edit_group = 0x7f07011a;

		public static final int edit_name = 0x7f07014c;

		public static final int edit_phone = 0x7f07014b;

		public static final int email_error = 0x7f07003c;

		public static final int end_confer = 0x7f07015b;

		public static final int end_time = 0x7f070158;

		public static final int end_video = 0x7f07015e;

		public static final int exchange = 0x7f0700d0;

		public static final int exit = 0x7f07002a;

		public static final int expression = 0x7f070013;

		public static final int fedback = 0x7f070025;

		public static final int feedback_error = 0x7f07003d;

		public static final int feedback_info = 0x7f07003f;

		public static final int female = 0x7f07011f;

		public static final int finish = 0x7f0700bf;

		public static final int friend_parents = 0x7f070118;

		public static final int garden_mgr_get_userdata_err = 0x7f070170;

		public static final int gender = 0x7f07010a;

		public static final int get_verify = 0x7f0700f3;

		public static final int goon = 0x7f0700f8;

		public static final int group_manager = 0x7f070103;

		public static final int has_apply = 0x7f070151;

		public static final int has_collect = 0x7f0700b2;

		public static final int has_liked = 0x7f0700b1;

		public static final int has_not_login = 0x7f070112;

		public static final int has_not_ready = 0x7f07006a;

		public static final int has_ready = 0x7f070069;

		public static final int head = 0x7f07001e;

		public static final int hello_world = 0x7f070001;

		public static final int hint_email = 0x7f07003b;

		public static final int hint_feedback = 0x7f07003a;

		public static final int hint_keyword = 0x7f070065;

		public static final int hint_new_pwd = 0x7f070035;

		public static final int hint_new_pwd_again = 0x7f070036;

		public static final int hint_old_pwd = 0x7f070034;

		public static final int hint_password = 0x7f07004c;

		public static final int hint_phone = 0x7f0700ef;

		public static final int hint_pwd_new_pwd = 0x7f0700f1;

		public static final int hint_pwd_new_pwd_again = 0x7f0700f2;

		public static final int hint_task = 0x7f070066;

		public static final int hint_username = 0x7f07004b;

		public static final int hint_verify = 0x7f0700f0;

		public static final int hotline = 0x7f070028;

		public static final int hotline_des = 0x7f070029;

		public static final int important_msg = 0x7f0700a6;

		public static final int important_msg_des = 0x7f0700a7;

		public static final int important_msg_message = 0x7f0700aa;

		public static final int important_msg_noti = 0x7f0700a8;

		public static final int important_msg_show = 0x7f0700a9;

		public static final int input_group_name = 0x7f07011b;

		public static final int introduction = 0x7f070026;

		public static final int jifen_guize = 0x7f0700d4;

		public static final int keshi = 0x7f070143;

		public static final int keyboard = 0x7f070012;

		public static final int leave = 0x7f070077;

		public static final int leave_afternoon = 0x7f070081;

		public static final int leave_allday = 0x7f07007f;

		public static final int leave_bingjia = 0x7f07007e;

		public static final int leave_chuqin = 0x7f07007c;

		public static final int leave_confer = 0x7f07015c;

		public static final int leave_date = 0x7f07007a;

		public static final int leave_des = 0x7f07007b;

		public static final int leave_list = 0x7f070078;

		public static final int leave_morning = 0x7f070080;

		public static final int leave_msg = 0x7f070063;

		public static final int leave_shijia = 0x7f07007d;

		public static final int leave_type = 0x7f070079;

		public static final int lesson_address = 0x7f07013f;

		public static final int lesson_content = 0x7f07013e;

		public static final int lesson_org = 0x7f07013b;

		public static final int lesson_teacher_brief = 0x7f07013d;

		public static final int lesson_time = 0x7f07013c;

		public static final int live_name = 0x7f070159;

		public static final int location_error = 0x7f070141;

		public static final int location_ing = 0x7f070140;

		public static final int login = 0x7f070048;

		public static final int login_enable = 0x7f0700e6;

		public static final int main_user_info = 0x7f070108;

		public static final int male = 0x7f07011e;

		public static final int max_pic_next = 0x7f07005c;

		public static final int max_pic_pre = 0x7f07005b;

		public static final int me = 0x7f0700ab;

		public static final int meeting_status_has_end = 0x7f070154;

		public static final int meeting_status_has_start = 0x7f070153;

		public static final int meeting_status_no_start = 0x7f070152;

		public static final int menu_attendence = 0x7f070004;

		public static final int menu_attendence_baby = 0x7f070005;

		public static final int menu_babyhelper = 0x7f070009;

		public static final int menu_babyshow = 0x7f070007;

		public static final int menu_babytask = 0x7f070006;

		public static final int menu_forget_pwd = 0x7f07000e;

		public static final int menu_growrecord = 0x7f07000a;

		public static final int menu_homebus = 0x7f070003;

		public static final int menu_lesson_detail = 0x7f070138;

		public static final int menu_live = 0x7f07000c;

		public static final int menu_org_detail = 0x7f070137;

		public static final int menu_org_list = 0x7f070136;

		public static final int menu_queue = 0x7f07000d;

		public static final int menu_resource = 0x7f07000b;

		public static final int menu_send = 0x7f07003e;

		public static final int menu_teacher = 0x7f070008;

		public static final int message_list = 0x7f0700ac;

		public static final int month = 0x7f07009c;

		public static final int msg_delete_account = 0x7f0700d9;

		public static final int msg_list = 0x7f070023;

		public static final int msg_remind = 0x7f070022;

		public static final int msg_submit_attendance = 0x7f0700e2;

		public static final int msg_undelete_account = 0x7f0700da;

		public static final int my_community = 0x7f0700b8;

		public static final int my_course = 0x7f07014f;

		public static final int my_jifen = 0x7f0700d1;

		public static final int my_paihang = 0x7f0700d3;

		public static final int my_quan = 0x7f070150;

		public static final int my_use_count = 0x7f070100;

		public static final int name = 0x7f0700dd;

		public static final int need_article = 0x7f070068;

		public static final int need_things = 0x7f070059;

		public static final int net_error = 0x7f07004d;

		public static final int net_not_wifi = 0x7f07004e;

		public static final int new_pwd = 0x7f070030;

		public static final int new_version = 0x7f070115;

		public static final int newpwd_null = 0x7f070032;

		public static final int next = 0x7f0700ee;

		public static final int nick = 0x7f070020;

		public static final int no_sdcard = 0x7f0700ce;

		public static final int no_subject = 0x7f070130;

		public static final int no_subject_no_add = 0x7f070131;

		public static final int none = 0x7f070135;

		public static final int not_in_subject_active = 0x7f070128;

		public static final int not_kaitong = 0x7f070067;

		public static final int not_null_group_name = 0x7f07011c;

		public static final int not_null_student_name = 0x7f07011d;

		public static final int old_pwd = 0x7f07002f;

		public static final int old_version = 0x7f070117;

		public static final int open_account = 0x7f0700c1;

		public static final int open_auto_start_tips = 0x7f070169;

		public static final int open_xiaomi_auto_start_err = 0x7f070168;

		public static final int org_content = 0x7f070146;

		public static final int org_message = 0x7f070145;

		public static final int other_user_info = 0x7f070109;

		public static final int parent_use_count = 0x7f070101;

		public static final int password = 0x7f070021;

		public static final int phone = 0x7f0700de;

		public static final int phone_error = 0x7f0700f6;

		public static final int phone_null = 0x7f0700f5;

		public static final int photo = 0x7f070019;

		public static final int photo_take = 0x7f07001c;

		public static final int picture = 0x7f070018;

		public static final int point = 0x7f0700d2;

		public static final int praise = 0x7f070082;

		public static final int publish = 0x7f070052;

		public static final int publish2 = 0x7f0700b9;

		public static final int publish_complete = 0x7f07016e;

		public static final int publish_err = 0x7f07016f;

		public static final int publishing = 0x7f07016d;

		public static final int pull_to_refresh_tap_label = 0x7f0700d8;

		public static final int pwd_mod_failed = 0x7f070039;

		public static final int pwd_mod_success = 0x7f070038;

		public static final int pwd_not_equal = 0x7f07002c;

		public static final int pwd_not_equal_n = 0x7f07002d;

		public static final int pwd_null = 0x7f07002e;

		public static final int rank_parent = 0x7f07010d;

		public static final int rank_teacher = 0x7f07010c;

		public static final int receive_video = 0x7f07015f;

		public static final int record = 0x7f07001a;

		public static final int redo = 0x7f07005f;

		public static final int relogin = 0x7f0700f4;

		public static final int remember_pwd = 0x7f070049;

		public static final int remind = 0x7f070062;

		public static final int review = 0x7f0700a4;

		public static final int review_more = 0x7f0700a5;

		public static final int role = 0x7f0700df;

		public static final int save = 0x7f070033;

		public static final int save_to = 0x7f0700cc;

		public static final int save_to_error = 0x7f0700cd;

		public static final int say_something = 0x7f070098;

		public static final int score_manager = 0x7f0700cf;

		public static final int score_rank = 0x7f0700ff;

		public static final int select_baby = 0x7f07009f;

		public static final int send = 0x7f070010;

		public static final int send_all = 0x7f0700a1;

		public static final int send_garden_mgr_notification = 0x7f07016b;

		public static final int send_msg = 0x7f0700a0;

		public static final int send_to = 0x7f070011;

		public static final int send_to_classshow = 0x7f070095;

		public static final int send_to_growrecord = 0x7f070097;

		public static final int server_error = 0x7f07004f;

		public static final int set_teacher_good = 0x7f070110;

		public static final int set_teacher_info = 0x7f07010e;

		public static final int set_teacher_photo = 0x7f07010f;

		public static final int share_to_classshow = 0x7f070096;

		public static final int some_baby = 0x7f07009b;

		public static final int start_confer = 0x7f07015a;

		public static final int start_time = 0x7f070157;

		public static final int start_video = 0x7f07015d;

		public static final int student_count = 0x7f070144;

		public static final int subject_active = 0x7f070127;

		public static final int submit = 0x7f07006e;

		public static final int submit_babytask = 0x7f07009d;

		public static final int submit_leave = 0x7f07009e;

		public static final int sure = 0x7f070014;

		public static final int sure_cancel_this_check = 0x7f0700c6;

		public static final int sure_cancel_this_edit = 0x7f0700c5;

		public static final int sure_close_confer = 0x7f070166;

		public static final int sure_delete = 0x7f0700c7;

		public static final int sure_delete_end = 0x7f0700dc;

		public static final int sure_delete_live = 0x7f070171;

		public static final int sure_delete_pre = 0x7f0700db;

		public static final int sure_delete_reply = 0x7f0700c8;

		public static final int sure_exchange = 0x7f0700d7;

		public static final int sure_leave_confer = 0x7f070167;

		public static final int sure_uncollect = 0x7f0700c9;

		public static final int task_detail = 0x7f070056;

		public static final int task_do = 0x7f070124;

		public static final int tc_tab_text_1 = 0x7f0700ba;

		public static final int tc_tab_text_2 = 0x7f0700bb;

		public static final int tc_tab_text_3 = 0x7f0700bc;

		public static final int tc_tab_text_4 = 0x7f0700bd;

		public static final int teacher_community_detail = 0x7f0700c4;

		public static final int teacher_use = 0x7f070111;

		public static final int text = 0x7f070016;

		public static final int thing = 0x7f07005a;

		public static final int things_description = 0x7f0700ca;

		public static final int think_praise = 0x7f070083;

		public static final int time_out = 0x7f070050;

		public static final int title = 0x7f070053;

		public static final int title_setting = 0x7f07000f;

		public static final int toast_cannot_modify_head = 0x7f070132;

		public static final int toast_confer_end_time_error = 0x7f070165;

		public static final int toast_confer_name_notnull = 0x7f070163;

		public static final int toast_confer_start_time_error = 0x7f070164;

		public static final int toast_content_notnull = 0x7f07008e;

		public static final int toast_copy = 0x7f0700fd;

		public static final int toast_end = 0x7f070162;

		public static final int toast_group_notnull = 0x7f07008f;

		public static final int toast_leave_description = 0x7f07008c;

		public static final int toast_max_pic = 0x7f070093;

		public static final int toast_max_pic_news = 0x7f070094;

		public static final int toast_name = 0x7f07014a;

		public static final int toast_password_back = 0x7f0700fa;

		public static final int toast_phone = 0x7f070149;

		public static final int toast_pic_ready = 0x7f07008a;

		public static final int toast_save = 0x7f0700cb;

		public static final int toast_show_choose_student = 0x7f070091;

		public static final int toast_show_notnull = 0x7f070090;

		public static final int toast_show_target = 0x7f070092;

		public static final int toast_thing_describ = 0x7f070088;

		public static final int toast_thing_pic = 0x7f070087;

		public static final int toast_thing_ready = 0x7f070089;

		public static final int toast_title_notnull = 0x7f07008d;

		public static final int toast_unstart = 0x7f070161;

		public static final int toast_upload_end = 0x7f0700fc;

		public static final int toast_upload_start = 0x7f0700fb;

		public static final int toast_video_ready = 0x7f07008b;

		public static final int today_is = 0x7f07006b;

		public static final int total = 0x7f070040;

		public static final int uncomplete = 0x7f070058;

		public static final int undo = 0x7f070060;

		public static final int unread = 0x7f070061;

		public static final int upload_again = 0x7f0700ea;

		public static final int upload_error = 0x7f0700e9;

		public static final int upload_success = 0x7f0700e8;

		public static final int upload_wait = 0x7f0700e7;

		public static final int uploading = 0x7f0700eb;

		public static final int uploading_homebus = 0x7f0700ec;

		public static final int uploading_task = 0x7f0700ed;

		public static final int user = 0x7f07001f;

		public static final int user_null = 0x7f07002b;

		public static final int user_reg = 0x7f07016a;

		public static final int verify_null = 0x7f0700f7;

		public static final int version_check = 0x7f070046;

		public static final int video = 0x7f07001b;

		public static final int video_take = 0x7f07001d;

		public static final int week = 0x7f070126;

		public static final int year = 0x7f070133;

		public static final int yuan = 0x7f070142;
	}

	public static final class style {
		public static final int AnimBottom = 0x7f080005;

		public static final int AppBaseTheme = 0x7f080000;

		public static final int AppTheme = 0x7f080001;

		public static final int DialogNoTitleTheme = 0x7f080004;

		public static final int MyDatePicker = 0x7f080003;

		public static final int MyDialogStyleBottom = 0x7f080002;

		public static final int Theme_dialog = 0x7f080006;

		public static final int btn_red = 0x7f080010;

		public static final int btn_red_round = 0x7f080023;

		public static final int btn_white_red = 0x7f080026;

		public static final int btn_white_red_wrap = 0x7f080027;

		public static final int btn_white_round = 0x7f080024;

		public static final int checkbox_red = 0x7f080025;

		public static final int checkbox_select_baby = 0x7f080020;

		public static final int checkroll_line = 0x7f08001f;

		public static final int edit_text = 0x7f080011;

		public static final int edit_text_forget_pwd = 0x7f080012;

		public static final int edit_text_view_baby = 0x7f080028;

		public static final int image_operate = 0x7f08001b;

		public static final int line = 0x7f080017;

		public static final int line_vertical = 0x7f080018;

		public static final int line_xu = 0x7f080019;

		public static final int main_layout = 0x7f08001a;

		public static final int radio_button_check = 0x7f08001c;

		public static final int radio_button_leave_date = 0x7f08001d;

		public static final int radio_button_leave_type = 0x7f08001e;

		public static final int setting_arrow_right = 0x7f08000f;

		public static final int setting_line = 0x7f08000a;

		public static final int setting_linear_layout = 0x7f080009;

		public static final int setting_parent_layout = 0x7f08000b;

		public static final int setting_textview = 0x7f08000d;

		public static final int setting_textview_left = 0x7f08000c;

		public static final int setting_textview_right = 0x7f08000e;

		public static final int setting_transparent_layout = 0x7f08002a;

		public static final int style_head_icon = 0x7f080021;

		public static final int style_listview = 0x7f080022;

		public static final int textview_content = 0x7f080014;

		public static final int textview_content_red = 0x7f080015;

		public static final int textview_main = 0x7f080007;

		public static final int textview_main_small = 0x7f080008;

		public static final int textview_msg = 0x7f080016;

		public static final int textview_right = 0x7f080029;

		public static final int textview_titile_red = 0x7f080013;

		public static final int textview_white_count = 0x7f08002b;
	}

	public static final class styleable {
		public static final int[] custom_view = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006};

		public static final int custom_view_camerasrc = 5;

		public static final int custom_view_deletesrc = 1;

		public static final int custom_view_text = 2;

		public static final int custom_view_textColor = 3;

		public static final int custom_view_textSize = 4;

		public static final int custom_view_videobackgroud = 6;
		public static final int custom_view_videoid = 0;
	}
}
