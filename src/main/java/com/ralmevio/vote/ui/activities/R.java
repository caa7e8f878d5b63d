package com.ralmevio.vote.ui.activities;

public final class R {

	public static final class array {
		public static final int Categories=0x7f040000;
	}

	public static final class attr {
	}

	public static final class drawable {
		public static final int all=0x7f020000;
		public static final int ask=0x7f020001;
		public static final int black=0x7f020032;
		public static final int dd=0x7f020002;
		public static final int ddv=0x7f020003;
		public static final int entertainment=0x7f020004;
		public static final int events=0x7f020005;
		public static final int featured=0x7f020006;
		public static final int film=0x7f020007;
		public static final int guitar=0x7f020008;
		public static final int home=0x7f020009;
		public static final int icon=0x7f02000a;
		public static final int info=0x7f02000b;
		public static final int lifestyle=0x7f02000c;
		public static final int list_selector_background=0x7f02000d;
		public static final int list_selector_background_disabled=0x7f02000e;
		public static final int list_selector_background_focus=0x7f02000f;
		public static final int list_selector_background_longpress=0x7f020010;
		public static final int list_selector_background_pressed=0x7f020011;
		public static final int list_selector_background_transition=0x7f020012;
		public static final int myprivatevotings=0x7f020013;
		public static final int mypublicvotings=0x7f020014;
		public static final int myvotes=0x7f020015;
		public static final int newcategory=0x7f020016;
		public static final int palm=0x7f020017;
		public static final int politics=0x7f020018;
		public static final int private_image=0x7f020019;
		public static final int private_votings=0x7f02001a;
		public static final int public_image=0x7f02001b;
		public static final int questionorfeedbackbutton=0x7f02001c;
		public static final int quiz=0x7f02001d;
		public static final int red=0x7f02002f;
		public static final int reportabuse=0x7f02001e;
		public static final int search=0x7f02001f;
		public static final int selected_red=0x7f020031;
		public static final int soccer_ball=0x7f020020;
		public static final int sogetilogo=0x7f020021;
		public static final int sogetimsl=0x7f020022;
		public static final int sort=0x7f020023;
		public static final int splash=0x7f020024;
		public static final int sports=0x7f020025;
		public static final int technology=0x7f020026;
		public static final int tellafriendbutton=0x7f020027;
		public static final int transparent=0x7f020033;
		public static final int travel=0x7f020028;
		public static final int various=0x7f020029;
		public static final int vote=0x7f02002a;
		public static final int votelogo=0x7f02002b;
		public static final int whatshot=0x7f02002c;
		public static final int white=0x7f020030;
		public static final int whoamilogo=0x7f02002d;
		public static final int xpressitlogo=0x7f02002e;
	}

	public static final class id {
		public static final int about=0x7f080039;
		public static final int aboutImageView=0x7f080013;
		public static final int ansEdittext1=0x7f08001b;
		public static final int ansEdittext2=0x7f08001c;
		public static final int ansEdittext3=0x7f08001d;
		public static final int ansEdittext4=0x7f08001e;
		public static final int ansEdittext5=0x7f08001f;
		public static final int ansEdittext6=0x7f080020;
		public static final int answerLabel=0x7f080033;
		public static final int answersListView=0x7f080034;
		public static final int ask=0x7f080037;
		public static final int askcategoryLabel=0x7f080018;
		public static final int atVoteButton=0x7f080001;
		public static final int atVoteText=0x7f080002;
		public static final int categoryExttext=0x7f08000e;
		public static final int categorySpinner=0x7f080022;
		public static final int category_spinner=0x7f080019;
		public static final int categorytext=0x7f08000d;
		public static final int codeEdittext=0x7f080026;
		public static final int content=0x7f080012;
		public static final int ddImageView=0x7f08002a;
		public static final int getButton=0x7f080027;
		public static final int iconImageView=0x7f08002b;
		public static final int listview=0x7f080024;
		public static final int lowerMargin=0x7f08002f;
		public static final int main_view=0x7f080000;
		public static final int mslLogo=0x7f080011;
		public static final int privateMenu=0x7f080038;
		public static final int private_visible=0x7f080017;
		public static final int publicMenu=0x7f080035;
		public static final int public_visible=0x7f080016;
		public static final int questionEdittext=0x7f08001a;
		public static final int questionLabel=0x7f080031;
		public static final int questionTextView=0x7f080032;
		public static final int questionsContent=0x7f080028;
		public static final int questionsListview=0x7f080029;
		public static final int questorfeedback=0x7f080010;
		public static final int reportAbuse=0x7f08003e;
		public static final int resultLabel=0x7f08002e;
		public static final int resultsListView=0x7f080030;
		public static final int scrllvwNo1=0x7f080014;
		public static final int search=0x7f080036;
		public static final int searchButton=0x7f08002d;
		public static final int searchEdittext=0x7f08002c;
		public static final int sendButton=0x7f080021;
		public static final int ralmevioAppButton=0x7f080006;
		public static final int ralmevioAppsText=0x7f080005;
		public static final int ralmevioText=0x7f080004;
		public static final int sogetiapptext=0x7f080008;
		public static final int sogetitext=0x7f080007;
		public static final int sort=0x7f08003a;
		public static final int sortbydate=0x7f08003b;
		public static final int sortbyname=0x7f08003c;
		public static final int sortbyvote=0x7f08003d;
		public static final int splashImageView=0x7f080023;
		public static final int tellafriend=0x7f08000f;
		public static final int versionText=0x7f080003;
		public static final int visibility=0x7f080015;
		public static final int votingCodeLabel=0x7f080025;
		public static final int whoAmIButton=0x7f08000c;
		public static final int xpressItAppButton=0x7f080009;
		public static final int xpressIttext=0x7f08000a;
		public static final int xpressItExtext=0x7f08000b;
	}

	public static final class layout {
		public static final int about=0x7f030000;
		public static final int aboutactivity=0x7f030001;
		public static final int asklayout=0x7f030002;
		public static final int askrow=0x7f030003;
		public static final int main=0x7f030004;
		public static final int privateactivity=0x7f030005;
		public static final int questionsactivity=0x7f030006;
		public static final int questionsrow=0x7f030007;
		public static final int row=0x7f030008;
		public static final int searchactivity=0x7f030009;
		public static final int voteactivity=0x7f03000a;
	}

	public static final class menu {
		public static final int aboutmenu = 0x7f070000;
		public static final int askmenu = 0x7f070001;
		public static final int menu = 0x7f070002;
		public static final int privatemenu = 0x7f070003;
		public static final int questionsmenu = 0x7f070004;
		public static final int resultmenu=0x7f070005;
		public static final int searchmenu=0x7f070006;
		public static final int votemenu=0x7f070007;
	}
	

	public static final class string {
		public static final int about_screen=0x7f050006;
		public static final int app_name=0x7f050000;
		public static final int ask_screen=0x7f050004;
		public static final int category_prompt=0x7f050013;
		public static final int label_private=0x7f05000a;
		public static final int label_public=0x7f050009;
		public static final int private_screen=0x7f050007;
		public static final int questions_screen=0x7f050001;
		public static final int result_screen=0x7f050003;
		public static final int search=0x7f050005;
		public static final int search_screen=0x7f050008;
		public static final int title_answer1=0x7f05000d;
		public static final int title_answer2=0x7f05000e;
		public static final int title_answer3=0x7f05000f;
		public static final int title_answer4=0x7f050010;
		public static final int title_answer5=0x7f050011;
		public static final int title_answer6=0x7f050012;
		public static final int title_category=0x7f05000b;
		public static final int title_question=0x7f05000c;
		public static final int vote_screen=0x7f050002;
	}

	public static final class style {
		public static final int MyListView=0x7f060000;
	}
}
