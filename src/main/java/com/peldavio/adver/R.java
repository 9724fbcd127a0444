package com.peldavio.adver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app1=0x7f020000;
        public static final int app2=0x7f020001;
        public static final int app3=0x7f020002;
        public static final int app4=0x7f020003;
        public static final int appback=0x7f020004;
        public static final int bt_s1=0x7f020005;
        public static final int bt_s2=0x7f020006;
        public static final int bt_s3=0x7f020007;
        public static final int bt_s4=0x7f020008;
        public static final int clock=0x7f020009;
        public static final int cloud=0x7f02000a;
        public static final int home=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int icon2=0x7f02000d;
        public static final int intro_p1=0x7f02000e;
        public static final int intro_p2=0x7f02000f;
        public static final int intro_p3=0x7f020010;
        public static final int intro_p4=0x7f020011;
        public static final int introback=0x7f020012;
        public static final int logbackground=0x7f020013;
        public static final int logo=0x7f020014;
        public static final int mainback=0x7f020015;
        public static final int mainback2=0x7f020016;
        public static final int mtitle1=0x7f020017;
        public static final int mtitle10=0x7f020018;
        public static final int mtitle11=0x7f020019;
        public static final int mtitle12=0x7f02001a;
        public static final int mtitle13=0x7f02001b;
        public static final int mtitle2=0x7f02001c;
        public static final int mtitle3=0x7f02001d;
        public static final int mtitle4=0x7f02001e;
        public static final int mtitle5=0x7f02001f;
        public static final int mtitle6=0x7f020020;
        public static final int mtitle7=0x7f020021;
        public static final int mtitle8=0x7f020022;
        public static final int mtitle9=0x7f020023;
        public static final int reset=0x7f020024;
        public static final int silo=0x7f020025;
        public static final int sound1=0x7f020026;
        public static final int sound2=0x7f020027;
        public static final int sound3=0x7f020028;
        public static final int sound4=0x7f020029;
        public static final int sound_no=0x7f02002a;
        public static final int stick=0x7f02002b;
        public static final int title1=0x7f02002c;
        public static final int title10=0x7f02002d;
        public static final int title11=0x7f02002e;
        public static final int title12=0x7f02002f;
        public static final int title13=0x7f020030;
        public static final int title2=0x7f020031;
        public static final int title3=0x7f020032;
        public static final int title4=0x7f020033;
        public static final int title5=0x7f020034;
        public static final int title6=0x7f020035;
        public static final int title7=0x7f020036;
        public static final int title8=0x7f020037;
        public static final int title9=0x7f020038;
    }
    public static final class layout {
        public static final int down=0x7f030000;
        public static final int intro=0x7f030001;
        public static final int main=0x7f030002;
        public static final int record=0x7f030003;
        public static final int videoview=0x7f030004;
    }
    public static final class anim {
        public static final int buttonalpha=0x7f040000;
        public static final int clockani=0x7f040001;
        public static final int push_left_in=0x7f040002;
        public static final int push_left_out=0x7f040003;
        public static final int silo=0x7f040004;
    }
    public static final class raw {
        public static final int bt_app=0x7f050000;
        public static final int bt_clock=0x7f050001;
        public static final int bt_home=0x7f050002;
        public static final int bt_logo=0x7f050003;
        public static final int bt_melody=0x7f050004;
        public static final int byebye=0x7f050005;
        public static final int byebye2=0x7f050006;
        public static final int h_ara=0x7f050007;
        public static final int h_moya=0x7f050008;
        public static final int h_nado=0x7f050009;
        public static final int h_zoa=0x7f05000a;
        public static final int intro_1=0x7f05000b;
        public static final int intro_2=0x7f05000c;
        public static final int intro_3=0x7f05000d;
        public static final int intro_4=0x7f05000e;
        public static final int main2=0x7f05000f;
    }
    public static final class string {
        public static final int hello=0x7f060000;
        public static final int app_name=0x7f060001;
    }
    public static final class id {
        public static final int down_back=0x7f080000;
        public static final int down_topbutton_01=0x7f080001;
        public static final int down_topbutton_02=0x7f080002;
        public static final int down_topbutton_03=0x7f080003;
        public static final int down_topbutton_04=0x7f080004;
        public static final int _back=0x7f080005;
        public static final int intro_c1=0x7f080006;
        public static final int intro_c2=0x7f080007;
        public static final int intro_c3=0x7f080008;
        public static final int intro_c4=0x7f080009;
        public static final int main_clude1=0x7f08000a;
        public static final int main_clude2=0x7f08000b;
        public static final int main_clude3=0x7f08000c;
        public static final int main_clude4=0x7f08000d;
        public static final int main_topbutton_01=0x7f08000e;
        public static final int main_topbutton_02=0x7f08000f;
        public static final int main_topbutton_03=0x7f080010;
        public static final int main_topbutton_04=0x7f080011;
        public static final int main_topbutton_app=0x7f080012;
        public static final int main_cover=0x7f080013;
        public static final int main_bottombutton_01=0x7f080014;
        public static final int main_stick=0x7f080015;
        public static final int adver=0x7f080016;
        public static final int main_bottombutton_02=0x7f080017;
        public static final int main_bottombutton_03=0x7f080018;
        public static final int main_bottombutton_04=0x7f080019;
        public static final int record_btn1=0x7f08001a;
        public static final int record_btn2=0x7f08001b;
        public static final int record_text_tv1=0x7f08001c;
        public static final int record_text_tv2=0x7f08001d;
        public static final int record_text_tv3=0x7f08001e;
        public static final int record_text_tv4=0x7f08001f;
        public static final int record_text_tv5=0x7f080020;
        public static final int record_tv1=0x7f080021;
        public static final int record_tv2=0x7f080022;
        public static final int record_tv3=0x7f080023;
        public static final int record_tv4=0x7f080024;
        public static final int record_tv5=0x7f080025;
        public static final int record_tv6=0x7f080026;
        public static final int surface_view=0x7f080027;
    }
    public static final class style {
        public static final int main_btn_style=0x7f070000;
        public static final int main_text_style=0x7f070001;
        public static final int recod_iv_style=0x7f070002;
        public static final int main_top_button_style=0x7f070003;
    }
}
