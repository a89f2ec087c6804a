/*
 * Declares native entry points for a period-based question game: set login info, change the motto,
 * fetch my game info, fetch a period's scenes, begin and submit a scene, and fetch a period's
 * ranking list. Each call only returns a boolean. The integer constants are result codes whose
 * names pair them with four of these commands. The inner classes are plain holders whose fields
 * match those results. Because they are non-static inner classes, they can only be created through
 * a Game instance, and their arrays are sized from that instance's count fields.
 */
package cn.renlelin;

public class Game {

	/**
	 * Instance field read each time a GConnEventData_GameScenesInfo is created, so it fixes how
	 * many scene slots that holder gets (100).
	 */
	int GAME_SCENE_COUNT = 100;
	/**
	 * Sizes both the questions array and the ranking_list array, so each holds at most 20 entries.
	 */
	int GAME_QUESTION_COUNT_IN_SCENE = 20;

	// GConn event define//
	public native void GConnInit(String p0);

	public native boolean GConnSetLoginInfo(long p0, String p1);

	public native boolean GConnModifyMyMotto(String p0);

	// 获取我的游戏信息
	public native boolean GConnGetMyGameInfo();

	// 获取指定期数下的游戏关卡信息
	public native boolean GConnGetGameScenesInfo(int period);

	// 开始游戏关卡
	public native boolean GConnBeginGameScene(int period, int scene);

	// 提交某次游戏关卡的答案
	public native boolean GConnSubmitGameScene(int period, int scene,
			String answers);

	// 获取指定期数下的主播排行榜
	public native boolean GConnGetRankingList(int period);

	/**
	 * Code values do not follow declaration order: BeginGameScene is 2, SubmitGameScene is 3 and
	 * GetRankingList is 4.
	 */
	final public static int GConnEvent_OnCmdResult_GetMyGameInfo = 1;
	final public static int GConnEvent_OnCmdResult_GetRankingList = 4;
	final public static int GConnEvent_OnCmdResult_BeginGameScene = 2;
	final public static int GConnEvent_OnCmdResult_SubmitGameScene = 3;

	// 用户游戏信息//
	class GConnEventData_UserGameInfo {
		long userid;
		String username;
		String userface;
		int period;
		int experience;
		int score;
		int passed_scene;
		String motto;
	}

	// 游戏关卡信息//
	class GConnEventData_SceneItemInfo {
		int number;
		int gain_experience;
		int gain_score;
		int cost_score;
		int difficulty_level;
		int time_limit;
		int question_count;
	}

	class GConnEventData_GameScenesInfo {
		int period;
		int scene_count;
		/**
		 * Slots start as null; scene_count, not the array length, gives how many entries are
		 * meaningful.
		 */
		GConnEventData_SceneItemInfo scenes[] = new GConnEventData_SceneItemInfo[GAME_SCENE_COUNT];
	}

	// 问题信息//
	class GConnEventData_QuestionsInfo {
		int id;
		int standard_answer;
		int question_type;
		int option_num;
		String title;
		String analysis;
		String option1;
		String option2;
		String option3;
		String option4;
	}

	class GConnEventData_BeginGameScene {
		int period;
		int scene;
		int countdown_second;
		int my_left_score;
		GConnEventData_QuestionsInfo questions[] = new GConnEventData_QuestionsInfo[GAME_QUESTION_COUNT_IN_SCENE];
	}

	// 主播排行榜信息//
	class GConnEventData_RankingList {
		int period;
		int my_order;
		int ranking_count;
		/**
		 * Sized by the per-scene question count, so a ranking holds at most 20 users.
		 */
		GConnEventData_UserGameInfo ranking_list[] = new GConnEventData_UserGameInfo[GAME_QUESTION_COUNT_IN_SCENE];
	}

}
