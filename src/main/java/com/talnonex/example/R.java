package com.talnonex.example;

public final class R {
    public static final class attr {
        public static final int backgroundMask=0x7f0101af;
        public static final int drawableOff=0x7f0101a2;
        public static final int drawableOn=0x7f0101a1;
        public static final int leftBackground=0x7f0101ad;
        public static final int mySwitchStyleAttr=0x7f0101b7;
        public static final int orientation=0x7f0101ac;
        public static final int pushStyle=0x7f0101a3;
        public static final int rightBackground=0x7f0101ae;
        public static final int switchMinHeight=0x7f0101aa;
        public static final int switchMinWidth=0x7f0101a9;
        public static final int switchPadding=0x7f0101ab;
        public static final int switchTextAppearanceAttrib=0x7f0101a8;
        public static final int textColor=0x7f0101b0;
        public static final int textColorHighlight=0x7f0101b4;
        public static final int textColorHint=0x7f0101b5;
        public static final int textColorLink=0x7f0101b6;
        public static final int textOff=0x7f0101a0;
        public static final int textOn=0x7f01019f;
        public static final int textOnThumb=0x7f0101a4;
        public static final int textSize=0x7f0101b1;
        public static final int textStyle=0x7f0101b2;
        public static final int thumb=0x7f01019d;
        public static final int thumbExtraMovement=0x7f0101a5;
        public static final int thumbTextPadding=0x7f0101a6;
        public static final int track=0x7f01019e;
        public static final int trackTextPadding=0x7f0101a7;
        public static final int typeface=0x7f0101b3;
    }
    public static final class drawable {
        public static final int arrow_button64x49=0x7f020059;
        public static final int arrow_button72x72=0x7f02005a;
        public static final int arrow_button_rev_64x49=0x7f02005b;
        public static final int background5=0x7f0200f4;
        public static final int background_fenced=0x7f0200f5;
        public static final int background_raised=0x7f0200f6;
        public static final int gold1=0x7f020129;
        public static final int green_drawable=0x7f02017d;
        public static final int ic_launcher=0x7f020130;
        public static final int ic_lockscreen_answer_normal=0x7f020134;
        public static final int ic_lockscreen_decline_normal=0x7f020139;
        public static final int red_drawable=0x7f02017c;
        public static final int rgroove_copy=0x7f02014e;
        public static final int rgroove_copy_vert=0x7f02014f;
        public static final int rgroove_mask=0x7f020150;
        public static final int rgroove_mask_vert=0x7f020151;
        public static final int rswitch_button_small=0x7f020154;
        public static final int sgroove_copy=0x7f020156;
        public static final int sgroove_copy_sm=0x7f020157;
        public static final int sgroove_copy_vert=0x7f020158;
        public static final int sleft_background_copy=0x7f02015a;
        public static final int sleft_background_copy1=0x7f02015b;
        public static final int sleft_background_copy1_vert=0x7f02015c;
        public static final int sleft_background_copy_sm=0x7f02015d;
        public static final int smask_background_copy=0x7f02015e;
        public static final int smask_background_copy_sm=0x7f02015f;
        public static final int smask_background_copy_vert=0x7f020160;
        public static final int sright_background_copy=0x7f020161;
        public static final int sright_background_copy1=0x7f020162;
        public static final int sright_background_copy1_vert=0x7f020163;
        public static final int sright_background_copy_sm=0x7f020164;
        public static final int stoggle_copy=0x7f020165;
        public static final int stoggle_copy1=0x7f020166;
        public static final int stoggle_copy2=0x7f020167;
        public static final int stoggle_copy_sm=0x7f020168;
        public static final int switch_thumb=0x7f020169;
        public static final int switch_thumb32x32=0x7f02016a;
        public static final int switch_thumb_arrow=0x7f02016b;
        public static final int switch_track=0x7f02016c;
        public static final int switch_track_green=0x7f02016d;
        public static final int vswitch_off_drawable=0x7f020177;
        public static final int vswitch_on_drawable=0x7f020178;
        public static final int vswitch_thumb=0x7f020179;
        public static final int vswitch_trac1k=0x7f02017a;
        public static final int vswitch_track=0x7f02017b;
    }
    public static final class id {
        public static final int bold=0x7f090045;
        public static final int horizontal=0x7f09001e;
        public static final int italic=0x7f090046;
        public static final int monospace=0x7f090049;
        public static final int normal=0x7f090001;
        public static final int sans=0x7f090047;
        public static final int serif=0x7f090048;
        public static final int switch3=0x7f0900da;
        public static final int switch4=0x7f0900db;
        public static final int vertical=0x7f09001d;
    }
    public static final class layout {
        public static final int main=0x7f030088;
    }
    public static final class string {
        public static final int app_name=0x7f0700d0;
        public static final int hello=0x7f0700d1;
    }
    public static final class style {
        public static final int SwitchText=0x7f0b0120;
        public static final int mySwitchStyle=0x7f0b0121;
        public static final int mySwitchTextAppearance=0x7f0b0122;
    }
    public static final class styleable {
        public static final int[] MySwitch={
            0x7f01019d, 0x7f01019e, 0x7f01019f, 0x7f0101a0,
            0x7f0101a1, 0x7f0101a2, 0x7f0101a3, 0x7f0101a4,
            0x7f0101a5, 0x7f0101a6, 0x7f0101a7, 0x7f0101a8,
            0x7f0101a9, 0x7f0101aa, 0x7f0101ab, 0x7f0101ac,
            0x7f0101ad, 0x7f0101ae, 0x7f0101af
        };
        public static final int MySwitch_backgroundMask=18;
        public static final int MySwitch_drawableOff=5;
        public static final int MySwitch_drawableOn=4;
        public static final int MySwitch_leftBackground=16;
        public static final int MySwitch_orientation=15;
        public static final int MySwitch_pushStyle=6;
        public static final int MySwitch_rightBackground=17;
        public static final int MySwitch_switchMinHeight=13;
        public static final int MySwitch_switchMinWidth=12;
        public static final int MySwitch_switchPadding=14;
        public static final int MySwitch_switchTextAppearanceAttrib=11;
        public static final int MySwitch_textOff=3;
        public static final int MySwitch_textOn=2;
        public static final int MySwitch_textOnThumb=7;
        public static final int MySwitch_thumb=0;
        public static final int MySwitch_thumbExtraMovement=8;
        public static final int MySwitch_thumbTextPadding=9;
        public static final int MySwitch_track=1;
        public static final int MySwitch_trackTextPadding=10;
        public static final int[] mySwitchTextAppearanceAttrib={
            0x7f0101b0, 0x7f0101b1, 0x7f0101b2, 0x7f0101b3,
            0x7f0101b4, 0x7f0101b5, 0x7f0101b6
        };
        public static final int mySwitchTextAppearanceAttrib_textColor=0;
        public static final int mySwitchTextAppearanceAttrib_textColorHighlight=4;
        public static final int mySwitchTextAppearanceAttrib_textColorHint=5;
        public static final int mySwitchTextAppearanceAttrib_textColorLink=6;
        public static final int mySwitchTextAppearanceAttrib_textSize=1;
        public static final int mySwitchTextAppearanceAttrib_textStyle=2;
        public static final int mySwitchTextAppearanceAttrib_typeface=3;
    }
}
