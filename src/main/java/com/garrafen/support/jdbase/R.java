package com.garrafen.support.jdbase;

public final class R {
	public static final class id {
		public static final int none=         0x7f0c0022;
		public static final int alertTitle=   0x7f0c006a;
		public static final int buttonPanel=  0x7f0c0072;
		public static final int contentPanel= 0x7f0c006c;
		public static final int custom=       0x7f0c0070;
		public static final int customPanel=  0x7f0c006f;
		public static final int icon=         0x7f0c0069;
		public static final int parentPanel=  0x7f0c0062;
		public static final int scrollView=   0x7f0c006d;
		public static final int title_template= 0x7f0c0068;
		public static final int topPanel=     0x7f0c0067;
	}
	
	public static final class dimen {
		public static final int notification_large_icon_height= 0x7f0b007d;
		public static final int notification_large_icon_width=  0x7f0b007e;
		public static final int notification_subtext_size=      0x7f0b007f;
	}
}
