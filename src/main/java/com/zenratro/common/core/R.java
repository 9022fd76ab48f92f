package com.zenratro.common.core;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static int cc_black = 0x7f060036;
		public static int cc_color_background = 0x7f060037;
		public static int cc_color_error = 0x7f060038;
		public static int cc_color_on_background = 0x7f060039;
		public static int cc_color_on_error = 0x7f06003a;
		public static int cc_color_on_primary = 0x7f06003b;
		public static int cc_color_on_secondary = 0x7f06003c;
		public static int cc_color_on_surface = 0x7f06003d;
		public static int cc_color_primary = 0x7f06003e;
		public static int cc_color_primary_variant = 0x7f06003f;
		public static int cc_color_secondary = 0x7f060040;
		public static int cc_color_secondary_variant = 0x7f060041;
		public static int cc_color_status_bar = 0x7f060042;
		public static int cc_color_surface = 0x7f060043;
		public static int cc_purple_200 = 0x7f060044;
		public static int cc_purple_500 = 0x7f060045;
		public static int cc_purple_700 = 0x7f060046;
		public static int cc_teal_200 = 0x7f060047;
		public static int cc_teal_700 = 0x7f060048;
		public static int cc_white = 0x7f060049;
	}

	public static final class string {
		private string() {
		}

		public static int cc_rationale_message = 0x7f110031;
		public static int cc_rationale_negative_button = 0x7f110032;
		public static int cc_rationale_positive_button = 0x7f110033;
		public static int cc_rationale_title = 0x7f110034;
	}

	public static final class style {
		private style() {
		}

		public static int VDMaterialComponentsTheme = 0x7f120226;
		public static int VDMaterialComponentsTheme_AppBarOverlay = 0x7f120227;
		public static int VDMaterialComponentsTheme_PopupOverlay = 0x7f120228;
		public static int VDMaterialComponentsTheme_TransparentActivity = 0x7f120229;
	}
}
