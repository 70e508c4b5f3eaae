package com.allebex;

/**
 * Wrapper class for all application resources. This is generated automatically.
 */
public final class R {
    public static final class attr {
        /** <p>Must be a <a href="http://developer.android.com/reference/android/graphics/Color.html#parseColor(java.lang.String)">color value</a>, in form of &quot;#AARRGGBB&quot;
<code>#AA</code> is not required
            </p>
<p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
 "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int border_color=0x7f010001;
        /** <p>Must be a <a href="http://developer.android.com/reference/android/util/TypedValue.html#applyDimension(int, float,%20android.util.DisplayMetrics)">dimension value</a>, which is a float number followed by an unit like 'dp'
<br>eg. 0dp 10dp 0.5dp
<br>Unit examples: px, dp, sp, pt, pc, in, mm
            </p>
<p>May be a floating point value, such as "<code>1.2</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
         */
        public static final int border_width=0x7f010000;
    }
    public static final class color {
        public static final int blue1=0x7f040007;
        public static final int message_titel_text1=0x7f040001;
        public static final int message_titel_text2=0x7f040002;
        public static final int personalinfoedit_text1=0x7f040003;
        public static final int set_text1=0x7f040004;
        public static final int set_text2=0x7f040005;
        public static final int text1=0x7f040006;
        public static final int titel_bg=0x7f040000;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_personalinfoedit_text1=0x7f050003;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int title=0x7f050002;
    }
    public static final class drawable {
        /** 验证还能发送多少次
        */
        public static final int btn_send_securitycode=0x7f020000;
        /** 点击之后
        */
        public static final int btn_sent_isited=0x7f020001;
        public static final int btn_sent_normal=0x7f020002;
        public static final int btn_sent_pressed=0x7f020003;
        /** 测验名称按钮
        */
        public static final int btnright_bg=0x7f020004;
        public static final int changephone_btn_send_bg=0x7f020005;
        /** 公司图标
        */
        public static final int etlogo=0x7f020006;
        public static final int examtowericonlogo=0x7f020007;
        public static final int floor_icon=0x7f020008;
        /** 个人中心点度
        */
        public static final int home_icon_degree_normal=0x7f020009;
        /** 我的消息
        */
        public static final int home_icon_message_normal=0x7f02000a;
        public static final int home_icon_message_spot=0x7f02000b;
        /** 参与测验
        */
        public static final int home_icon_test_normal=0x7f02000c;
        /** 我的
        */
        public static final int homeiconmynomarl=0x7f02000d;
        /** 分享
        */
        public static final int homeiconsharenormal=0x7f02000e;
        /** 升级
        */
        public static final int homeiconupgroup=0x7f02000f;
        /** 主页底部按钮背景
        */
        public static final int homepage_btn_bg=0x7f020010;
        public static final int homepage_icon_bg1=0x7f020011;
        public static final int homepage_icon_bg2=0x7f020012;
        /** 我的飞机标志
        */
        public static final int homepage_icon_bg3=0x7f020013;
        public static final int homepage_icon_bg4=0x7f020014;
        public static final int homepage_icon_bg5=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int item_recode_bg=0x7f020017;
        public static final int leftarrow=0x7f020018;
        public static final int leftbarreturn=0x7f020019;
        /** 升级界面背景底色
        */
        public static final int levelup_time_bg=0x7f02001a;
        public static final int line1=0x7f02001b;
        public static final int loadbg=0x7f02001c;
        public static final int login_btn_bg=0x7f02001d;
        public static final int loginbg=0x7f02001e;
        /** 登陆界面的小眼睛
        */
        public static final int loginiconclosenormal=0x7f02001f;
        public static final int loginiconeyeclosenormal=0x7f020020;
        public static final int loginiconeyenormal=0x7f020021;
        /** 壁纸logo
        */
        public static final int loginlogo=0x7f020022;
        public static final int mailiconmessage=0x7f020023;
        public static final int mailiconphone=0x7f020024;
        public static final int mailiconset=0x7f020025;
        /** 消息---------返回之上的黑色线
        */
        public static final int message_title_line=0x7f020026;
        /** messsage消息
        */
        public static final int messagenonea=0x7f020027;
        public static final int messagenoneb=0x7f020028;
        public static final int messagenonec=0x7f020029;
        public static final int personal_item_bg=0x7f02002a;
        /** 我的界面背景色
        */
        public static final int personal_item_bg10=0x7f02002b;
        public static final int personal_item_bg2=0x7f02002c;
        public static final int personal_item_bg3=0x7f02002d;
        public static final int personal_item_bg4=0x7f02002e;
        public static final int personal_item_bg5=0x7f02002f;
        public static final int personal_item_bg6=0x7f020030;
        public static final int personal_item_bg7=0x7f020031;
        public static final int personal_item_bg8=0x7f020032;
        public static final int personal_item_bg9=0x7f020033;
        /** 保存按钮
        */
        public static final int personalinfo_btn_bg=0x7f020034;
        /** 浮层背景色
        */
        public static final int popupwindow_bg1=0x7f020035;
        /** 第一部分的背景色
        */
        public static final int popupwindow_btn_bg=0x7f020036;
        /** 文字底色
        */
        public static final int popupwindow_btn_bg1=0x7f020037;
        /** 之前为红色的那个btn
        */
        public static final int popupwindow_btn_bg2=0x7f020038;
        public static final int popupwindow_cancel_bg=0x7f020039;
        /** 头像图片
        */
        public static final int porfileiconaddnormal=0x7f02003a;
        /** 返回上一步，对应之前软件里左上角图标
        */
        public static final int porfileiconbeedbacknormal=0x7f02003b;
        /** 编辑
        */
        public static final int porfileiconcompilenormal=0x7f02003c;
        public static final int porfileiconinformationnormal=0x7f02003d;
        public static final int porfileiconmessagenormal=0x7f02003e;
        public static final int porfileiconresumenormal=0x7f02003f;
        /** 跳到另一个页面
        */
        public static final int porfileiconrightnormal=0x7f020040;
        /** 设置
        */
        public static final int porfileiconsetnormal=0x7f020041;
        /** 题目答题状况标色
        */
        public static final int progress_bar_states=0x7f020042;
        /** 答题页面的背景色
        */
        public static final int question_btn_bg=0x7f020043;
        /** 上一题的底色
        */
        public static final int question_btnleft_bg=0x7f020044;
        /** 下一题的底色
        */
        public static final int question_btnright_bg=0x7f020045;
        /** 答题页面的编辑框  答案编辑框背景色
        */
        public static final int question_edittext_bg=0x7f020046;
        public static final int question_state_bg=0x7f020047;
        /** 上升箭头
        */
        public static final int rank_icon_up_normal=0x7f020048;
        public static final int round_bg1=0x7f020049;
        public static final int round_bg2=0x7f02004a;
        public static final int round_bg3=0x7f02004b;
        /** 关闭登录浮层的按钮
        */
        public static final int share_icon_close_normal=0x7f02004c;
        /** QQ的图标
        */
        public static final int share_icon_qq=0x7f02004d;
        /** 登入后浮层上的查看成绩按钮的图片
        */
        public static final int share_icon_ranking_normal=0x7f02004e;
        /** 微信图标
        */
        public static final int share_icon_weixin=0x7f02004f;
        /** 答题页面的背景色
        */
        public static final int test_btn_bg1=0x7f020050;
        public static final int test_btn_bg2=0x7f020051;
        /** 多选问题浮层上的答案选时与未选的状态
        */
        public static final int test_icon_answer_normal=0x7f020052;
        public static final int test_icon_answer_selected=0x7f020053;
        /** 未收藏
        */
        public static final int test_icon_attention_normal=0x7f020054;
        /** 复选框背景色
        */
        public static final int textview_checked_bg=0x7f020055;
    }
    public static final class id {
        public static final int action_settings=0x7f090098;
        /** 左边箭头
        */
        public static final int arrow=0x7f09005c;
        public static final int baseweb_webview=0x7f090053;
        public static final int bottom_layout=0x7f090025;
        public static final int bottom_listView=0x7f090024;
        /** 我的全部成绩按钮
        */
        public static final int btn_0=0x7f090097;
        public static final int btn_1=0x7f090092;
        public static final int btn_2=0x7f090093;
        public static final int btn_3=0x7f090094;
        public static final int btn_back=0x7f09001d;
        public static final int btn_cancel=0x7f090091;
        public static final int btn_cancle=0x7f090075;
        public static final int btn_countbackwards=0x7f090011;
        public static final int btn_eye=0x7f090034;
        public static final int btn_eye1=0x7f090017;
        public static final int btn_eye2=0x7f090019;
        public static final int btn_findpwd=0x7f090037;
        public static final int btn_go=0x7f090095;
        public static final int btn_left=0x7f090001;
        public static final int btn_level=0x7f090089;
        public static final int btn_login=0x7f090016;
        public static final int btn_login_go=0x7f090076;
        public static final int btn_login_other=0x7f09003f;
        public static final int btn_message=0x7f090042;
        public static final int btn_messagenotread=0x7f090043;
        public static final int btn_messagereaded=0x7f090044;
        public static final int btn_next=0x7f090008;
        public static final int btn_notlogin=0x7f090038;
        public static final int btn_num=0x7f090090;
        public static final int btn_ok=0x7f09000c;
        public static final int btn_pwd=0x7f09008f;
        public static final int btn_qq=0x7f09003c;
        public static final int btn_register=0x7f090039;
        public static final int btn_right=0x7f09002c;
        public static final int btn_send=0x7f090004;
        public static final int btn_test=0x7f09008a;
        public static final int btn_wechat=0x7f09003d;
        public static final int edit_code=0x7f090014;
        public static final int edit_name=0x7f090074;
        public static final int edit_phone=0x7f090012;
        public static final int edit_pwd=0x7f090035;
        public static final int edit_pwd1=0x7f090018;
        public static final int edit_pwd2=0x7f09001a;
        public static final int edittext_age=0x7f090061;
        public static final int edittext_answer=0x7f090029;
        public static final int edittext_company=0x7f09006c;
        public static final int edittext_content=0x7f09000f;
        public static final int edittext_education=0x7f090064;
        public static final int edittext_email=0x7f090068;
        public static final int edittext_nickname=0x7f09005e;
        public static final int edittext_number=0x7f090006;
        public static final int edittext_pwd1=0x7f090009;
        public static final int edittext_pwd2=0x7f09000a;
        public static final int edittext_pwd3=0x7f09000b;
        public static final int edittext_school=0x7f09006a;
        public static final int flayout_mid=0x7f09007e;
        public static final int flyout_login_other=0x7f09003a;
        public static final int frame_main=0x7f090040;
        public static final int gridView=0x7f090096;
        public static final int image_arrow=0x7f09006f;
        public static final int imageview_1=0x7f09008c;
        public static final int imageview_2=0x7f09008d;
        public static final int imageview_5=0x7f09007b;
        public static final int imageview_7=0x7f09007d;
        public static final int imageview_arrow1=0x7f090048;
        public static final int imageview_arrow2=0x7f09004b;
        public static final int imageview_arrow3=0x7f09004e;
        public static final int imageview_arrow4=0x7f090051;
        public static final int imageview_arrow5=0x7f090063;
        public static final int imageview_arrow6=0x7f090066;
        public static final int imageview_icon=0x7f090087;
        public static final int imageview_leftarrow=0x7f090022;
        public static final int imageview_photo=0x7f090055;
        public static final int imageview_rightarrow=0x7f090023;
        public static final int imgc=0x7f09002a;
        public static final int imgview_logo=0x7f090036;
        public static final int layout_bottom=0x7f090021;
        public static final int layout_edit=0x7f090033;
        public static final int layout_edittext=0x7f090028;
        public static final int layout_message=0x7f090054;
        public static final int layout_root=0x7f09008e;
        public static final int line=0x7f090080;
        public static final int line1=0x7f090032;
        public static final int line2=0x7f090013;
        public static final int line3=0x7f090015;
        public static final int line_1=0x7f090005;
        public static final int line_2=0x7f090007;
        public static final int linearLayout1=0x7f090041;
        public static final int listView=0x7f09001c;
        public static final int llyout_login_other=0x7f09003b;
        public static final int main_cursor=0x7f090045;
        public static final int mid_line=0x7f090002;
        public static final int myListView=0x7f090086;
        public static final int photo=0x7f09005d;
        public static final int player_power=0x7f09005b;
        /** 答题页面最上方的试题种类
        */
        public static final int rlayout=0x7f090084;
        public static final int rlayout_edit=0x7f090003;
        public static final int rlyout1=0x7f090047;
        public static final int rlyout2=0x7f09004a;
        public static final int rlyout3=0x7f09004d;
        public static final int rlyout4=0x7f090050;
        public static final int rlyout5=0x7f090062;
        public static final int rlyout6=0x7f090065;
        public static final int rlyout7=0x7f090067;
        public static final int rlyout8=0x7f090069;
        public static final int rlyout9=0x7f09006b;
        public static final int rlyout_login_other=0x7f09003e;
        public static final int root_layout=0x7f090031;
        public static final int root_lyout=0x7f090073;
        public static final int scrollView=0x7f090058;
        public static final int textview=0x7f09008b;
        public static final int textview_1=0x7f090085;
        public static final int textview_QQ=0x7f09004f;
        public static final int textview_age=0x7f090060;
        public static final int textview_allnumber=0x7f090057;
        public static final int textview_bottom1=0x7f090081;
        public static final int textview_bottom2=0x7f090082;
        public static final int textview_bottom3=0x7f090083;
        public static final int textview_clear=0x7f09007c;
        public static final int textview_content=0x7f090072;
        public static final int textview_easy=0x7f090030;
        public static final int textview_error=0x7f090071;
        public static final int textview_hard=0x7f09002f;
        public static final int textview_info=0x7f09006d;
        public static final int textview_info_content=0x7f09006e;
        public static final int textview_level=0x7f090088;
        public static final int textview_mid=0x7f090078;
        public static final int textview_name=0x7f090056;
        public static final int textview_nodata=0x7f09001b;
        public static final int textview_num=0x7f09007f;
        public static final int textview_number=0x7f09000e;
        public static final int textview_phone=0x7f090049;
        public static final int textview_pwd=0x7f090052;
        public static final int textview_q_error=0x7f09002b;
        public static final int textview_q_name=0x7f09002d;
        public static final int textview_q_number=0x7f09002e;
        public static final int textview_question=0x7f090026;
        public static final int textview_question_state=0x7f090027;
        public static final int textview_right=0x7f090070;
        public static final int textview_save=0x7f09000d;
        public static final int textview_sex=0x7f09005f;
        public static final int textview_shezhi=0x7f09005a;
        public static final int textview_text1=0x7f090079;
        public static final int textview_text2=0x7f09007a;
        public static final int textview_time=0x7f090020;
        public static final int textview_tip=0x7f090010;
        public static final int textview_title=0x7f09001e;
        public static final int textview_title_q=0x7f09001f;
        public static final int textview_wechat=0x7f09004c;
        public static final int textview_xiugai=0x7f090059;
        public static final int tip_layout=0x7f090077;
        /** consists of main_cursor on textview of title and radio buttons
        */
        public static final int titlelyout=0x7f090000;
        public static final int vPager=0x7f090046;
    }
    public static final class layout {
        /** 点击修改之后
        */
        public static final int activity_changephone=0x7f030000;
        /** 创建新密码
        */
        public static final int activity_changepwd=0x7f030001;
        /** 点击编辑之后的「个人信息」界面
        */
        public static final int activity_editpersonalinfo=0x7f030002;
        /** 忘记密码，输入手机号码页
        */
        public static final int activity_findpwd=0x7f030003;
        /** 输入手机验证码
        */
        public static final int activity_findpwdsecond=0x7f030004;
        /** 主页---答题页面
        */
        public static final int activity_homepage=0x7f030005;
        public static final int activity_levelup=0x7f030006;
        public static final int activity_login=0x7f030007;
        public static final int activity_main=0x7f030008;
        public static final int activity_message=0x7f030009;
        public static final int activity_myaccount=0x7f03000a;
        public static final int activity_personal=0x7f03000b;
        public static final int activity_personalinfo=0x7f03000c;
        public static final int activity_personalinfoedit=0x7f03000d;
        public static final int activity_phonenewnumber=0x7f03000e;
        public static final int activity_phonenumber=0x7f03000f;
        public static final int activity_ranking=0x7f030010;
        public static final int activity_recode=0x7f030011;
        /** 注册页面
        */
        public static final int activity_register=0x7f030012;
        public static final int activity_registersecond=0x7f030013;
        public static final int activity_securitycode=0x7f030014;
        public static final int activity_set=0x7f030015;
        public static final int activity_testresult=0x7f030016;
        public static final int fragment_message=0x7f030017;
        /** 未读消息
        */
        public static final int fragment_messagenotread=0x7f030018;
        /** 已读消息fragmant
        */
        public static final int fragment_messagereaded=0x7f030019;
        public static final int fragment_question1=0x7f03001a;
        public static final int fragment_question2=0x7f03001b;
        public static final int fragment_question3=0x7f03001c;
        public static final int item_answer=0x7f03001d;
        public static final int item_answerrecord=0x7f03001e;
        public static final int item_choiceitem=0x7f03001f;
        /** 测验页面listview每一行的状态
        */
        public static final int item_homepage=0x7f030020;
        public static final int item_pagenumber=0x7f030021;
        public static final int item_personal=0x7f030022;
        public static final int item_ranking=0x7f030023;
        public static final int item_recode=0x7f030024;
        public static final int item_textview=0x7f030025;
        public static final int login_popupwindow=0x7f030026;
        public static final int popupwindow_avatar=0x7f030027;
        public static final int popupwindow_cancel=0x7f030028;
        public static final int popupwindow_findpwd=0x7f030029;
        /** 答题页面最下方最后一题的浮层
        */
        public static final int popupwindow_postpaper=0x7f03002a;
        public static final int popupwindow_question=0x7f03002b;
        public static final int popupwindow_rank=0x7f03002c;
        public static final int popupwindow_sex=0x7f03002d;
        public static final int popupwindow_share=0x7f03002e;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        /** 6-10密码，区分大小写
        */
        public static final int findpwd_text1=0x7f060012;
        public static final int generic_error=0x7f060024;
        public static final int generic_server_down=0x7f060022;
        public static final int hello_world=0x7f060002;
        /** 主页底部按钮1
        */
        public static final int homepage_btn_level=0x7f060016;
        /** 主页底部按钮2
        */
        public static final int homepage_btn_test=0x7f060017;
        public static final int login_btn=0x7f060006;
        public static final int login_btn2=0x7f06000f;
        public static final int login_btn3=0x7f060010;
        /** 登陆页面忘记密码的button string
        */
        public static final int login_btn_findpwd=0x7f06000b;
        public static final int login_btn_notlogin=0x7f06000c;
        public static final int login_btn_other=0x7f060008;
        public static final int login_btn_qq=0x7f060009;
        public static final int login_btn_register=0x7f060007;
        public static final int login_btn_wechat=0x7f06000a;
        public static final int login_phone=0x7f060004;
        /** 忘记密码点击下一步
        */
        public static final int login_phonenumber=0x7f06000d;
        public static final int login_pwd=0x7f060005;
        public static final int login_securitycode=0x7f06000e;
        /** 忘记密码验证码点击验证会出现的界面
        */
        public static final int login_text1=0x7f060011;
        public static final int no_internet=0x7f060023;
        /** 新消息界面的试题具体内容
        */
        public static final int nomessage_text1=0x7f06001d;
        /** 博文的标题
        */
        public static final int nomessage_text2=0x7f06001e;
        public static final int phone_btn_next=0x7f060018;
        public static final int phone_btn_next2=0x7f060019;
        public static final int pwd_text1=0x7f06001a;
        public static final int pwd_text2=0x7f06001b;
        public static final int register_btn=0x7f060014;
        public static final int register_btn_login=0x7f060013;
        public static final int register_btn_text1=0x7f060015;
        public static final int register_name=0x7f060003;
        /** 分享界面
        */
        public static final int share_qq=0x7f060020;
        public static final int share_title1=0x7f06001f;
        public static final int share_wechat=0x7f060021;
        public static final int title_message=0x7f06001c;
    }
    public static final class style {
        /** 
    Base application theme, dependent on API level.
    */
        public static final int AppBaseTheme=0x7f070000;
        /** 
    Application theme.
    */
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
   <p>Includes the following attributes:</p>
   <table>
   <colgroup align="left" />
   <colgroup align="left" />
   <tr><th>Attribute</th><th>Description</th></tr>
   <tr><td><code>{@link #CircleImageView_border_color com.allebex:border_color}</code></td><td> refers to image's border's color </td></tr>
   <tr><td><code>{@link #CircleImageView_border_width com.allebex:border_width}</code></td><td> refers to image's border's width </td></tr>
   </table>
   @see #CircleImageView_border_color
   @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView={
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.allebex.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.


          <p>Must be a <a href="http://developer.android.com/reference/android/graphics/Color.html#parseColor(java.lang.String)">color value</a>, in form of &quot;#AARRGGBB&quot;
<code>#AA</code> is not required
            </p>
<p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
 "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
          @attr name com.allebex:border_color
        */
        public static final int CircleImageView_border_color=1;
        /**
          <p>This symbol is the offset where the {@link com.allebex.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.


          <p>Must be a <a href="http://developer.android.com/reference/android/util/TypedValue.html#applyDimension(int, float,%20android.util.DisplayMetrics)">dimension value</a>, which is a float number followed by an unit like 'dp'
<br>eg. 0dp 10dp 0.5dp
<br>Unit examples: px, dp, sp, pt, pc, in, mm
            </p>
<p>May be a floating point value, such as "<code>1.2</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.allebex:border_width
        */
        public static final int CircleImageView_border_width=0;
    }
}
