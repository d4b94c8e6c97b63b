package com.brireren.mediarender;

public final class R {
	public static final class color {
		public static final int blue = 0x7f040029;
		public static final int transparentBlank_5 = 0x7f040115;
		public static final int transparentBlank_7 = 0x7f040116;
		public static final int visualize_fx = 0x7f04011a;
		public static final int black = 0x7f040027;
		public static final int green = 0x7f040088;
		public static final int lyrics_hl = 0x7f0400ae;
		public static final int gray = 0x7f040086;
		public static final int white = 0x7f04011c;
		public static final int lyrics = 0x7f0400ad;
		public static final int red = 0x7f0400e8;
	}
	public static final class drawable {
		public static final int media_bacground = 0x7f060084;
		public static final int play_loading = 0x7f060090;
		public static final int img2 = 0x7f060066;
		public static final int img9 = 0x7f06007a;
		public static final int media_progress = 0x7f060086;
		public static final int logo = 0x7f060081;
		public static final int progress_white = 0x7f060097;
		public static final int mp_music_default = 0x7f06008a;
		public static final int tv_bg = 0x7f0600a4;
		public static final int pic_titel_bg_black = 0x7f06008e;
		public static final int progress_thumb_p = 0x7f060096;
		public static final int pause_img = 0x7f06008d;
		public static final int play_img = 0x7f06008f;
		public static final int selector_edit = 0x7f06009e;
		public static final int main_bg = 0x7f060083;
		public static final int button_normal = 0x7f060053;
		public static final int selector_btn = 0x7f06009b;
		public static final int selector_btn_pause = 0x7f06009c;
		public static final int img11 = 0x7f06005d;
		public static final int img24 = 0x7f06006b;
		public static final int selector_btn_play = 0x7f06009d;
		public static final int img22 = 0x7f060069;
		public static final int seekbar_thumb = 0x7f06009a;
		public static final int img8 = 0x7f060079;
		public static final int btn_play_p = 0x7f060052;
		public static final int input_disabled = 0x7f06007b;
		public static final int img4 = 0x7f060075;
		public static final int img16 = 0x7f060062;
		public static final int btn_pause_n = 0x7f06004f;
		public static final int button_pressed = 0x7f060054;
		public static final int img13 = 0x7f06005f;
		public static final int img1 = 0x7f06005b;
		public static final int img18 = 0x7f060064;
		public static final int btn_play_n = 0x7f060051;
		public static final int img20 = 0x7f060067;
		public static final int fk_bg = 0x7f060056;
		public static final int img10 = 0x7f06005c;
		public static final int progress_first = 0x7f060093;
		public static final int btn_pause_p = 0x7f060050;
		public static final int cm_progress_anim = 0x7f060055;
		public static final int img19 = 0x7f060065;
		public static final int input_pressed = 0x7f06007d;
		public static final int img17 = 0x7f060063;
		public static final int media_prepare_startup = 0x7f060085;
		public static final int progress_blue = 0x7f060091;
		public static final int img25 = 0x7f06006c;
		public static final int progress_second = 0x7f060094;
		public static final int ic_launcher = 0x7f060059;
		public static final int progress_thumb_n = 0x7f060095;
		public static final int progressbar = 0x7f060098;
		public static final int img12 = 0x7f06005e;
		public static final int img15 = 0x7f060061;
		public static final int input_normal = 0x7f06007c;
		public static final int loading_slow_bg = 0x7f060080;
		public static final int media_tool_bg2 = 0x7f060088;
		public static final int img28 = 0x7f06006f;
		public static final int img29 = 0x7f060070;
		public static final int img6 = 0x7f060077;
		public static final int img32 = 0x7f060074;
		public static final int img14 = 0x7f060060;
		public static final int img5 = 0x7f060076;
		public static final int img21 = 0x7f060068;
		public static final int img31 = 0x7f060073;
		public static final int img3 = 0x7f060071;
		public static final int img30 = 0x7f060072;
		public static final int img23 = 0x7f06006a;
		public static final int img26 = 0x7f06006d;
		public static final int img7 = 0x7f060078;
		public static final int media_tool_bg1 = 0x7f060087;
		public static final int progress_bottom = 0x7f060092;
		public static final int seekbar_background = 0x7f060099;
		public static final int img27 = 0x7f06006e;
	}
	public static final class layout {
		public static final int media_loading_layout = 0x7f090027;
		public static final int music_loading_layout = 0x7f09002c;
		
		
		public static final int media_prepare_layout = 0x7f090028;
		public static final int media_toolbar_layout = 0x7f090029;
		public static final int music_toolbar_layout = 0x7f09002e;

		
	public static final int activity_dlna_tv = 0x7f09001a;
	public static final int image_player_layout = 0x7f090026;
	public static final int music_player_layout = 0x7f09002d;
	public static final int video_player_layout = 0x7f09005b;
	public static final int vr_play_layout = 0x7f09005c;
	
	}
	public static final class id {
		public static final int song_info_view = 0x7f07009b;
		public static final int imageview = 0x7f07004a;
		public static final int fk_bg = 0x7f07003c;
		public static final int iv_album = 0x7f07004f;
		public static final int down_toolview = 0x7f070034;
		public static final int info_view = 0x7f07004c;
		public static final int tv_artist = 0x7f0700b3;
		public static final int tv_album = 0x7f0700b2;
		public static final int surface_view = 0x7f0700a8;
		public static final int mp_freq_view = 0x7f070063;
		public static final int lrc_view = 0x7f07005f;
		public static final int tv_curTime = 0x7f0700b4;
		public static final int playback_seeker = 0x7f070074;
		public static final int tv_totalTime = 0x7f0700ba;
		public static final int tv_title = 0x7f0700b9;
		public static final int rootframeview = 0x7f07007e;
		public static final int video_info_one = 0x7f0700c0;
		public static final int prepare_panel = 0x7f070076;
		public static final int tv_speed = 0x7f0700b8;
		public static final int up_toolview = 0x7f0700bd;
		public static final int loading_panel = 0x7f07005a;
		public static final int show_load_progress = 0x7f070092;
		public static final int loading_img = 0x7f070059;
		public static final int play_loading = 0x7f070073;
		public static final int tv_line = 0x7f0700b6;
		public static final int hori_ll = 0x7f070046;
		public static final int tv_dev_info = 0x7f0700b5;
		public static final int bt_dev_name = 0x7f07001a;
		public static final int btn_exit = 0x7f07001b;
		public static final int btn_init = 0x7f07001c;
		public static final int btn_pause = 0x7f07001d;
		public static final int btn_play = 0x7f07001e;
		public static final int btn_reset = 0x7f07001f;
		public static final int et_dev_name = 0x7f070039;
		public static final int tv_prepare_speed = 0x7f0700b7;
		public static final int prepare_slow_layout = 0x7f070077;
		public static final int loading_slow_layout = 0x7f07005b;
		public static final int video_info = 0x7f0700bf;
		public static final int control_panel = 0x7f07002a;
		public static final int gl_surface_view = 0x7f07003e;
		
	}
	public static final class string {
		public static final int app_name = 0x7f0d0013;
		public static final int buffering = 0x7f0d0014;
		public static final int load_image_fail = 0x7f0d0018;
		public static final int parse_image_fail = 0x7f0d0024;
		public static final int toast_videoplay_fail = 0x7f0d002c;
		public static final int video_loading = 0x7f0d002d;
		public static final int init_time = 0x7f0d0016;
		public static final int ityplayer_dummy = 0x7f0d0017;
		public static final int mp_cant_find_lyrics = 0x7f0d001c;
		public static final int mp_lyrics_tips = 0x7f0d001d;
		public static final int toast_musicplay_fail = 0x7f0d002b;
		public static final int mp_unknown_album = 0x7f0d001e;
		public static final int mp_unknown_artist = 0x7f0d001f;
		public static final int separate = 0x7f0d0027;
		public static final int second = 0x7f0d0026;
		public static final int video_speed_unit_second = 0x7f0d002e;


		
	}	
	public static final class style {
		public static final int AppBaseTheme = 0x7f0e0004;
		public static final int AppTheme = 0x7f0e0005;
	}
	public static final class raw {
		public static final int per_pixel_fragment_shader_cubemap = 0x7f0c0003;
		public static final int per_pixel_fragment_shader_bitmap = 0x7f0c0001;
		public static final int per_pixel_vertex_shader = 0x7f0c0004;
		public static final int per_pixel_fragment_shader_bitmap_fbo = 0x7f0c0002;
		public static final int per_pixel_fragment_shader = 0x7f0c0000;
		
	}

}
