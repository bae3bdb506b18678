package android.support.transition;

public final class R {
	public static final class id {
		public static final int action_container = 2131296271;
		public static final int action_divider = 2131296274;
		public static final int action_image = 2131296275;
		public static final int action_text = 2131296283;
		public static final int actions = 2131296285;
		public static final int async = 2131296301;
		public static final int blocking = 2131296312;
		public static final int chronometer = 2131296372;
		public static final int forever = 2131296512;
		public static final int ghost_view = 2131296514;
		public static final int icon = 2131296523;
		public static final int icon_group = 2131296524;
		public static final int info = 2131296533;
		public static final int italic = 2131296546;
		public static final int line1 = 2131296619;
		public static final int line3 = 2131296620;
		public static final int normal = 2131296699;
		public static final int notification_background = 2131296700;
		public static final int notification_main_column = 2131296701;
		public static final int notification_main_column_container = 2131296702;
		public static final int parent_matrix = 2131296710;
		public static final int right_icon = 2131296772;
		public static final int right_side = 2131296773;
		public static final int save_image_matrix = 2131296777;
		public static final int save_non_transition_alpha = 2131296778;
		public static final int save_scale_type = 2131296779;
		public static final int tag_transition_group = 2131296859;
		public static final int text = 2131296861;
		public static final int text2 = 2131296862;
		public static final int time = 2131296874;
		public static final int title = 2131296875;
		public static final int transition_current_scene = 2131296884;
		public static final int transition_layout_save = 2131296885;
		public static final int transition_position = 2131296886;
		public static final int transition_scene_layoutid_cache = 2131296887;
		public static final int transition_transform = 2131296888;
	}
}
