import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpaceBallPlay extends Canvas implements Runnable {

	SpaceBall sb;
	GameOver over;

	Random random;							// Ball 생성을 위한 난수
	Image[] imgBall = new Image[5];					// Ball 이미지 저장용
	Image[] imgTimeStatus = new Image[6];			// 시간 기록용 이미지 저장(파이차트)
	Image[] imgTile = new Image[5];					// 타일 이미지 저장용
	Image[] imgReady = new Image[2];				// 준비 라벨 이미지 저장용
	Image imgHeadUp, imgHeadLeft, imgHeadRight, imgHeadDown;		// 각 진행방향에 따른 이미지 저장
	Image imgHeartLive, imgHeartDead;				// 에너지바 이미지 저장
	Image imgInterface;								// 진행상션을 저장하고 있는 이미지
	Image imgWallBlock;								// 벽돌로 이루어진 벽 이미지
	Image play_border;								// 울타리 이미지
	Image imgEventBall;								// 이벤트볼 발생시 보여질 이벤트볼 아이콘
	Image imgPause;									// 게임 정지 상태를 알려주는 이미지
	Image imgCapture;								// 실제 진행상황을 기억하는 이미지
	Image[] imgNum = new Image[10];					// 0~9까지 이미지트 저장
	Vector vLength;									// 현재 뱀의 상황을 기억하기 위한 벡터
	Thread tt;										// 게임진행을 위한 쓰레드

	Graphics gg;									// 실제 스크린 역할을 하는 이미지 그래픽 객체
	Font font;

	int stage;										// 현재 스테이지 번호 저장
	int energy;										// 현재 에너지량 저장
	int score;										// 현재 먹은 볼 개수 저장
	int longLength = 0;								// 현재 뱀의 길이

	int groundPositionX[] = new int[14];			// 각 X좌표상 위치를 기억하고 있는 변수 저장
	int groundPositionY[] = new int[14]; 			// 각 Y좌표상 위치를 기억하고 있는 변수 저장

	int stageTime[] =	{105, 105, 99, 99,			// 스테이지별 제한시간 저장
								93, 93, 87, 87,
								81, 81, 75, 75,
								69, 69, 66, 66,
								60, 60, 57, 57};

	int stageBallMax[] ={15, 16, 17, 17, 18, 		// 스테이지별 출연 볼 최대 개수
								18, 19, 19, 20, 20,
								20, 20, 20, 20, 20,
								20, 20, 20, 20, 20};

	int stageBallMin[] ={15, 15, 15, 15, 14, 		// 스테이지별 뱀의 최대길이 1이상 넘지 않아야함
								14, 13, 13, 12, 12,
								11, 11, 10, 10, 10,
								10, 10, 10, 10, 10};

	int timePosition[][] = {{7,    9,    17,   25,   30,   34},		// Ques Image의 위치
							{201,  193,  191,  191,  193,  200}};

	int startPositionX = 1;		// 시작 X좌표
	int startPositionY = 9;		// 시작 Y좌표
	int readyTerm = 6;			// READY 라벨이 사라지는 기간

	int threadTerm = 3;			// 시간이 1 증가하기까지 남은 스레드 주기

	int gameStart = 1;			// 게임 시작 유무를 결정

	int coursePosition;						// 진행방향을 결정
	int pausePosition;
	int positionLimitX = 13;				// 좌표 최대 한계치
	int positionLimitY = 13;				// 좌표 최대 한계치

	int headPositionX[] = new int[24];	// 뱀의 각 블럭의 X좌표를 저장하는 함수
	int headPositionY[] = new int[24];	// 뱀의 각 블럭의 Y좌표를 저장하는 함수

	int gameOverStatus;

	final int HITWALL     = 1;			// 뱀이 벽돌에 충돌시 상태값
	final int HITBODY     = 2;			// 뱀이 자기자신의 몸에 충돌시 상태값
	final int LONGLENGTH  = 3;			// 뱀의 몸이 너무 길어졌을 때 상태값
	final int TIMEOVER    = 4;			// 시간 초과시 상태값
	final int GAMEOVER    = 5;			// 에너지바를 다 써버려 더 이상 남은 에너지가 없을 때 상태값
	final int GAMECLEAR   = 6;			// 스테이지를 클리어 했을 때 상태값

	int time;							// 시간을 표시할 변수

	boolean threadStatus = true;		// 스레드 작동 유무 변수
	boolean keyTurn = false;			// 이변수가 성립될때에만 키를 받아들일 수 있다.
	boolean pause = false;				// true일때 정지상태일때 정지상태 이미지까지만 보이게 됨
	boolean moved = false;				// true from a move until the frame that draws it

	int[][] stageBall;									// Ball의 상태를 기억하고 있는 2차원 배열
	int[][] stageMap = new int[14][14];					// 각 맵블럭의 상태를 기억하고 있는 2차원 배열
	int[]   eventBall = {0, 0, 0, 0};					// 현재 이벤트볼의 상태를 기억 [0]: 현재 상태(0-없음 1-있음) [1]: 이벤트볼의 종류 [2]: X 위치 [3]: Y 위치

	Image load[] = new Image[3];						// Loading 이미지 저장용
	int num = 0;										// 로딩 이미지 저장 확정방향을 정하기 위해
	boolean drawLoading = true;							// true일때만 로딩이 진행되고 false인 상태에서는 로딩이 진행되지 않는다.
	boolean loadImage = true;
	boolean threadStart = true;


	int snd_sound;

	int langNum;

	// 생성자 및 초기화 영역
	public SpaceBallPlay(SpaceBall sb, int stage, int energy, int score) {
		setFullScreenMode(true);
		this.sb = sb;
		this.stage = stage;
		this.energy = energy;
		this.score = score;

		try {
			for(int i=0; i<3; i++) {
			  load[i] = Image.createImage("/img/load" + i + ".png");
			}
		}catch(Exception e) { }
	}

	public void loadResource() {
		try {
			for(int i=0; i<5; i++) {
				imgBall[i] = Image.createImage("/img/ball" + i + ".png");
				imgTile[i] = Image.createImage("/img/tile" + i + ".png");
				// The repaint and serviceRepaints pairs between loads step the three-frame loading
				// animation, because paint advances num on each call while drawLoading is true.
				repaint();
				serviceRepaints();
			}


			for(int i=0; i<6; i++) {
				if(i==3) {
					repaint();
					serviceRepaints();
				}
				imgTimeStatus[i] = Image.createImage("/img/state" + i + ".png");
			}

			repaint();
			serviceRepaints();


			for(int i=0; i<10; i++)
				imgNum[i] = Image.createImage("/img/num" + i + ".png");

			repaint();
			serviceRepaints();

			for(int i=0; i<2; i++) {
				if(i==2) {
					repaint();
					serviceRepaints();
				}

				switch(sb.lang) {
					case 0: imgReady[i] = Image.createImage("/img/eng/ready" + i + ".png");		break;
					case 1:	imgReady[i] = Image.createImage("/img/china/ready" + i + ".png");		break;
				}
			}

			imgWallBlock = Image.createImage("/img/wallblock.png");

			repaint();
			serviceRepaints();

			imgHeadUp = Image.createImage("/img/headup.png");
			imgHeadLeft = Image.createImage("/img/headleft.png");

			repaint();
			serviceRepaints();

			imgHeadRight = Image.createImage("/img/headright.png");
			imgHeadDown = Image.createImage("/img/headdown.png");

			repaint();
			serviceRepaints();

			imgHeartLive = Image.createImage("/img/heart_live.png");
			imgHeartDead = Image.createImage("/img/heart_dead.png");

			repaint();
			serviceRepaints();

			imgInterface = Image.createImage("/img/interfacewin.png");

			repaint();
			serviceRepaints();

			imgEventBall = Image.createImage("/img/img_specialball.png");
			play_border = Image.createImage("/img/play_border.png");

			repaint();
			serviceRepaints();

			switch(sb.lang) {
				case 0: imgPause = Image.createImage("/img/eng/pause.png");
										imgInterface = Image.createImage("/img/eng/interface.png");		break;
				case 1:	imgPause = Image.createImage("/img/china/pause.png");
										imgInterface = Image.createImage("/img/china/interface.png");	break;
			}

			repaint();
			serviceRepaints();

			imgCapture = Image.createImage(176, 220);

			repaint();
			serviceRepaints();
		}catch(Exception e) {}

		// The ball array is sized by the stage's original count, before eating decrements it.
		stageBall = new int[stageBallMax[stage-1]][4];
		vLength = new Vector();

		for(int i=0; i<24; i++) {
			headPositionX[i] = 0;
			headPositionY[i] = 0;
		}

		switch(stage) {
		case 1:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap1[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 2:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap2[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 3:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap3[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 4:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap4[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 5:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap5[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 6:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap6[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 7:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap7[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 8:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap8[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 9:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap9[i][j];		// 타일별 정보 상태값 업데이트
		break;
		case 10:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap10[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 11:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap11[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 12:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap12[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 13:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap13[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 14:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap14[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 15:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap15[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 16:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap16[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 17:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap17[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 18:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap18[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 19:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap19[i][j];	// 타일별 정보 상태값 업데이트
		break;
		case 20:
			for(int i=0; i<14; i++)
				for(int j=0; j<14; j++)
					stageMap[i][j] = sb.sm.stageMap20[i][j];	// 타일별 정보 상태값 업데이트
		break;
		}


		for(int i=0; i<14; i++) {
			// Cell i maps to pixel 12*i+4 horizontally and 12*i+2 vertically, for example cell 13
			// to x=160 and y=158.
			groundPositionX[i] = 12*i+4;							// X좌표 설정
			groundPositionY[i] = 12*i+2;							// Y좌표 설정
		}

		vLength.addElement(imgHeadUp);								// 뱀 생성시 머리 +
		vLength.addElement(imgBall[0]);								// 뱀 볼 1개 붙임
		vLength.addElement(imgBall[0]);								// 뱀 볼 2개 붙임
		vLength.addElement(imgBall[0]);								// 뱀 볼 3개 붙임

			random = new Random();
			ballSetting();											// 출현 볼 배치

			// The static background (tiles, border, interface, walls) is drawn once into
			// imgCapture, and each frame copies it before drawing the moving parts.
			gg = imgCapture.getGraphics();							// 실제 그래픽을 설정

			// 맵 설정
			for(int i=0; i<8; i++)
				for(int j=0; j<8; j++)
					gg.drawImage(imgTile[stage%5], 24*j, 24*i, Graphics.LEFT | Graphics.TOP);

			gg.drawImage(play_border, 0, 0, Graphics.LEFT | Graphics.TOP);	// 테두리 표시

			gg.drawImage(imgInterface, 0, 172, Graphics.LEFT | Graphics.TOP);

			if(stage != 1) {
				for(int i=0; i<14; i++)
					for(int j=0; j<14; j++)
						if(stageMap[i][j] == 1)									// 벽돌을 표시
							gg.drawImage(imgWallBlock, groundPositionX[j], groundPositionY[i], Graphics.LEFT | Graphics.TOP);
			}

			// 초기 몸 위치 설정
			headPositionX[1] = startPositionX;
			// The body starts in the three cells below the head at (1,9), matching the cells
			// ballSetting keeps free.
			headPositionY[1] = startPositionY+1;
			headPositionX[2] = startPositionX;
			headPositionY[2] = startPositionY+2;
			headPositionX[3] = startPositionX;
			headPositionY[3] = startPositionY+3;

			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

			// Clearing drawLoading before the game thread starts makes paint switch from the
			// loading screen to the prepared background.
			drawLoading = false;
			repaint();
			serviceRepaints();

			// This thread sees threadStart already false, so it enters the game loop instead of
			// loading again.
			tt = new Thread(this);
			tt.start();

			try {
			  if(sb.isSound) {
			      sb.playSound(3);
			  }
			}catch(Exception e) {}

	}

	/**
	 * The new interface image is drawn into the captured background so later frames show it.
	 */
	public void reLoadingImage(int langNum) {
		try{
			switch(langNum) {
				case 0:
					imgPause = Image.createImage("/img/eng/pause.png");
					imgInterface = Image.createImage("/img/eng/interface.png");
					break;
				case 1:
					imgPause = Image.createImage("/img/china/pause.png");
					imgInterface = Image.createImage("/img/china/interface.png");
				break;
			}
		}catch(Exception e) {}
		gg.drawImage(imgInterface, 0, 172, Graphics.LEFT | Graphics.TOP);
		this.langNum = langNum;
	}

	// 볼 배치 함수
	private void ballSetting() {

		int tempX;												// 임시 X 위치
		int tempY;												// 임시 Y 위치
		int color;

		for(int i=0; i<stageBallMax[stage-1];) {

			// Math.abs of nextInt()%14 gives 0 to 13, one grid index.
			tempX = Math.abs(random.nextInt()%14);				// X위치
			tempY = Math.abs(random.nextInt()%14);				// Y위치

			color = Math.abs(random.nextInt()%5);				// 색 결정

			// 안 겹치게 설정
			// 몇몇 지정 위치 빼고는 아무데나 둬도 상관 없다
			if((stageMap[tempY][tempX] == 0) &&					// 0일땐 어딜가도 출현하죠
			   (tempX != 1 || (tempY != 9 && tempY != 10 && tempY != 11 && tempY != 12))) {

				stageBall[i][0] = 1;							// Ball이 출현했다고 보지뭐
				stageBall[i][1] = color;						// Ball의 색 설정
				stageBall[i][2] = tempX;						// Ball의 X좌표 설정
				stageBall[i][3] = tempY;						// Ball의 Y좌표 설정
				// The map is marked at once, so later picks skip this cell and no two balls share
				// one.
				stageMap[tempY][tempX] = color + 2;				// 맵 등록
				i++;
			}
		}

	}

	/**
	 * Returning to this canvas releases any GameOver screen left from before.
	 */
	protected void showNotify() {
		over = null;
		System.gc();
	}

	protected void hideNotify(){}

	public void paint(Graphics g) {

		// The loader thread is started from the first paint rather than the constructor, so the
		// loading animation is already on screen while images load.
		if(loadImage) {
			loadImage = false;
			new Thread(this).start();
		}

		if(drawLoading == true) {
			// 로딩중에는 이미 로딩이 되어있는 이미지만 표시 가능

			g.setColor(0x000080);
			g.fillRect(0, 0, 176, 220);

			g.drawImage(load[num], 87, 112, Graphics.HCENTER | Graphics.VCENTER);

			switch(num) {
			case 0: num = 1; break;
			case 1: num = 2; break;
			case 2: num = 0; break;
			}

		} else {

			// While paused, only the pause image is drawn, over the last frame.
			if(pause) {
				// 정지조건
				g.drawImage(imgPause, 86, 74, Graphics.HCENTER | Graphics.VCENTER);

			} else {
				// 미리 그려둔 배경 이미지 위에 그림

				g.drawImage(imgCapture, 0, 0, Graphics.LEFT | Graphics.TOP);

				checkTime(g);				// 시간을 보여주는 메소드
				drawNumber(g);				// 인터페이스에 숫자 그려줌
				drawEnergy(g);				// 에너지 바 그리는 메소드
				gamePlay(g);				// 실제 게임 진행 메소드
			}
		}//else end
		keyTurn = true;						// 반복
	}

	// 시간 표시
	private void checkTime(Graphics g) {

		// The time is split into sevenths by integer division, for example 105/7=15. A slice is
		// added at 15, 30 and on up to 90, and the first seventh shows none.
		if(time < stageTime[stage-1]/7) {
			// 시간이 준비성 넘어야 출력
		} else  if(time < stageTime[stage-1]/7*2) {
			// 경과 시간에 해당하는 조각까지 표시
			g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], Graphics.LEFT | Graphics.TOP);

		} else  if(time < stageTime[stage-1]/7*3) {
			// 경과 시간에 해당하는 조각까지 표시
			g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], Graphics.LEFT | Graphics.TOP);

		} else  if(time < stageTime[stage-1]/7*4) {
			// 경과 시간에 해당하는 조각까지 표시
			g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], Graphics.LEFT | Graphics.TOP);

		} else  if(time < stageTime[stage-1]/7*5) {
			// 경과 시간에 해당하는 조각까지 표시
			g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[3], timePosition[0][3], timePosition[1][3], Graphics.LEFT | Graphics.TOP);

		} else  if(time < stageTime[stage-1]/7*6) {
			// 경과 시간에 해당하는 조각까지 표시
			g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[3], timePosition[0][3], timePosition[1][3], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[4], timePosition[0][4], timePosition[1][4], Graphics.LEFT | Graphics.TOP);

		} else  if(time < stageTime[stage-1]) {
			// 경과 시간에 해당하는 조각까지 표시
			g.drawImage(imgTimeStatus[0], timePosition[0][0], timePosition[1][0], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[1], timePosition[0][1], timePosition[1][1], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[2], timePosition[0][2], timePosition[1][2], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[3], timePosition[0][3], timePosition[1][3], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[4], timePosition[0][4], timePosition[1][4], Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgTimeStatus[5], timePosition[0][5], timePosition[1][5], Graphics.LEFT | Graphics.TOP);
		}

	}

	// 스코어와 블럭 개수 표시 메소드
	private void drawNumber(Graphics g) {

		g.setColor(0xFFFFFF);
		g.setFont(font);

		// The score is shown as four digits. A value of 10000 or more draws nothing.
		if(score >= 1000 && score < 10000) {
			g.drawImage(imgNum[score/1000],         90, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score/100%10],       98, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score/10%10],       106, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score%10],          114, 190, Graphics.LEFT | Graphics.TOP);
		} else if(score >= 100 && score < 1000) {
			g.drawImage(imgNum[0],                  90, 190, Graphics.LEFT | Graphics.TOP);		// 1000의 자리
			g.drawImage(imgNum[score/100],          98, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score/10%10],       106, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score%10],          114, 190, Graphics.LEFT | Graphics.TOP);
		} else if(score >= 10 && score < 100) {
			g.drawImage(imgNum[0],                  90, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[0], 					98, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score/10],          106, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score%10],          114, 190, Graphics.LEFT | Graphics.TOP);		// 1의 자리
		} else if(score >= 0 && score < 10) {
			g.drawImage(imgNum[0],                  90, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[0], 					98, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[0], 				   106, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[score],             114, 190, Graphics.LEFT | Graphics.TOP);
		}

		// 스테이지 출력
		if(stage < 10) {
			g.drawImage(imgNum[stage],         106, 206, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(imgNum[stage/10],      98, 206, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[stage%10],      106, 206, Graphics.LEFT | Graphics.TOP);
		}

		// 길이 초과시 빨간색으로 표시해줌
		if(vLength.size() > stageBallMin[stage-1]) {
			g.setColor(0xFF0000);
		}

		longLength = vLength.size();

		// 몸 길이 출력
		if(longLength < 10) {
			g.drawImage(imgNum[longLength%10],    158, 190, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(imgNum[longLength/10],    150, 190, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgNum[longLength%10],    158, 190, Graphics.LEFT | Graphics.TOP);
		}

	}

	// 하트 표시
	private void drawEnergy(Graphics g) {

		// imgHeartLive
		for(int i=0; i<energy; i++) {
			g.drawImage(imgHeartLive,  130+13*i, 206, Graphics.LEFT | Graphics.TOP);
		}

		// imgHeartDead
		for(int i=0; i<3-energy; i++) {
			g.drawImage(imgHeartDead,   169-13*i, 206, Graphics.RIGHT | Graphics.TOP);
		}

	}

	// 게임 진행 메소드
	private void gamePlay(Graphics g) {

		int ll = stageBall.length;

		for(int i=0; i<ll; i++)	{
			if(stageBall[i][0] == 1) {
				g.drawImage(imgBall[stageBall[i][1]], groundPositionX[stageBall[i][2]], groundPositionY[stageBall[i][3]], Graphics.LEFT | Graphics.TOP);
			}
		}

		// Drawing only while threadTerm is 1 makes the event ball blink, visible one tick in
		// three.
		if(eventBall[0] == 1 && threadTerm == 1) {	// 출현시 이벤트볼에게 대한 정보가 저장됨
			g.drawImage(imgEventBall, groundPositionX[eventBall[2]], groundPositionY[eventBall[3]], Graphics.LEFT | Graphics.TOP);
		}

		if(gameStart == 0) {

			// 방향구분을 통해 보여지는 뱀 헤드형태 선정
			switch(coursePosition) {
				// The one-pixel offsets line the head images up with their direction.
				case UP: g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX]-1, groundPositionY[startPositionY], Graphics.LEFT | Graphics.TOP); break;
				case LEFT: g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX], groundPositionY[startPositionY]-1, Graphics.LEFT | Graphics.TOP); break;
				case RIGHT: g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX], groundPositionY[startPositionY]-1, Graphics.LEFT | Graphics.TOP); break;
				case DOWN: g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX]-1, groundPositionY[startPositionY], Graphics.LEFT | Graphics.TOP); break;
			}

			int size = vLength.size();

			// After a move, segment i is drawn where segment i-1 stood. headPosition[0] was set to
			// the previous head cell in playGame, so the body trails one cell behind. A frame with
			// no move since the last one, such as the screen shown again, draws the cells as they
			// stand.
			int step = moved ? 1 : 0;
			moved = false;
			for(int i=1; i<size; i++)
				g.drawImage(((Image)vLength.elementAt(i)), groundPositionX[headPositionX[i-step]], groundPositionY[headPositionY[i-step]], Graphics.LEFT | Graphics.TOP);

			// Shifting after drawing readies the positions for the next tick, once a move. The
			// arrays hold 24 cells, so the snake length must stay within that.
			for(int i=size-1; i>0 && step==1; i--) {
				headPositionX[i] = headPositionX[i-1];
				headPositionY[i] = headPositionY[i-1];
			}

		} else if(gameStart == 1) {

			// 진행되는 뱀의 구성을 보여줌
			g.drawImage((Image)vLength.elementAt(0), groundPositionX[startPositionX]-1, groundPositionY[startPositionY], Graphics.LEFT | Graphics.TOP);
			g.drawImage((Image)vLength.elementAt(1), groundPositionX[startPositionX], groundPositionY[startPositionY+1], Graphics.LEFT | Graphics.TOP);
			g.drawImage((Image)vLength.elementAt(2), groundPositionX[startPositionX], groundPositionY[startPositionY+2], Graphics.LEFT | Graphics.TOP);
			g.drawImage((Image)vLength.elementAt(3), groundPositionX[startPositionX], groundPositionY[startPositionY+3], Graphics.LEFT | Graphics.TOP);

			coursePosition = UP;
		}

		// Wrapping time back to 0 here only happens when the time-over branch in gameOn did not
		// end the stage first.
		if(time == stageTime[stage-1]) {
			time = 0;
		}

		// readyTerm%2 alternates the two READY images on each countdown tick.
		if(readyTerm != 0) {
			g.drawImage(imgReady[readyTerm%2], 86, 80, Graphics.HCENTER | Graphics.VCENTER);		// 레디 정보를 알려줌
		} else {
			// Keys are ignored and the fixed start pose is drawn until gameStart drops to 0 here.
			gameStart = 0;
		}
	}

	/**
	 * The event ball goes on any empty cell and marks it 7. Its kind, 0 to 3, selects the effect
	 * in eatBall. One still uneaten is taken off first.
	 */
	private void makeEventBall() {
		int tempX;
		int tempY;
		int color;
		if(eventBall[0] == 1) stageMap[eventBall[3]][eventBall[2]] = 0;
		do {
			tempX = Math.abs(random.nextInt()%14);
			tempY = Math.abs(random.nextInt()%14);
			color = Math.abs(random.nextInt()%4);
		} while(stageMap[tempY][tempX] != 0);
		eventBall[0] = 1;
		eventBall[1] = color;
		eventBall[2] = tempX;
		eventBall[3] = tempY;
		stageMap[tempY][tempX] = 7;
	}

	// 이동방향과 이벤트에 대한 검사 코스
	private void playGame() {

		switch(coursePosition) {
			case UP:																			// 위로 이동 방향 결정되었을 때
				headPositionX[0] = startPositionX;											// 헤드 업그레이드 코스때문에
				headPositionY[0] = startPositionY;											// 헤드 업그레이드 코스때문에
				vLength.removeElementAt(0);													// 헤드 업그레이드
				vLength.insertElementAt(imgHeadUp, 0);										// 헤드 업그레이드 코스때문에
				if(startPositionY == 0) {													// y값이 0일때
					startPositionY = positionLimitY;										// y값에 최대값을 설정 -> 반대편으로 이동
				} else {																	// 아닐때
					startPositionY--;														// Y 좌표 감소
				}
				checkMeetWall();															// 특정 x, y 위치값 벽돌과의 충돌 확인 및 볼체크
				checkMeetBody();															// 지네가 지네 몸에 충돌했는지가 핵심포인트. 그것을 확인하는 메소드
			break;
			case LEFT:																			// 좌로 이동 방향 결정되었을 때
				headPositionX[0] = startPositionX;											// 헤드 업그레이드 코스때문에
				headPositionY[0] = startPositionY;											// 헤드 업그레이드 코스때문에
				vLength.removeElementAt(0);													// 헤드 업그레이드
				vLength.insertElementAt(imgHeadLeft, 0);									// 헤드 업그레이드 코스때문에
				if(startPositionX == 0) {													// x값이 0일때
					startPositionX = positionLimitX;										// x값에 최대값을 설정 -> 반대편으로 이동
				} else {																	// 아닐때
					startPositionX--;														// X 좌표 감소
				}
				checkMeetWall();															// 특정 x, y 위치값 벽돌과의 충돌 확인 및 볼체크
				checkMeetBody();															// 지네가 지네 몸에 충돌했는지가 핵심포인트. 그것을 확인하는 메소드
			break;
			case RIGHT:																			// 우로 이동 방향 결정되었을 때
				headPositionX[0] = startPositionX;											// 헤드 업그레이드 코스때문에
				headPositionY[0] = startPositionY;											// 헤드 업그레이드 코스때문에
				vLength.removeElementAt(0);													// 헤드 업그레이드
				vLength.insertElementAt(imgHeadRight, 0);									// 헤드 업그레이드 코스때문에
				if(startPositionX == positionLimitX) {										// x값이 제한값일때
					startPositionX = 0;														// 0값을 설정해줌
				} else {																	// 아닐때
					startPositionX++;														// X 좌표 증가
				}
				checkMeetWall();															// 특정 x, y 위치값 벽돌과의 충돌 확인 및 볼체크
				checkMeetBody();															// 지네가 지네 몸에 충돌했는지가 핵심포인트. 그것을 확인하는 메소드
			break;
			case DOWN:																			// 아래로 이동 방향 결정되었을 때
				headPositionX[0] = startPositionX;											// 헤드 업그레이드 코스때문에
				headPositionY[0] = startPositionY;											// 헤드 업그레이드 코스때문에
				vLength.removeElementAt(0);													// 헤드 업그레이드
				vLength.insertElementAt(imgHeadDown, 0);									// 헤드 업그레이드 코스때문에
				if(startPositionY == positionLimitY) {										// y값이 제한값일때
					startPositionY = 0;														// 0이 값을 설정해줌
				} else {																	// 아닐때
					startPositionY++;														// Y 좌표 증가
				}
				checkMeetWall();															// 특정 x, y 위치값 벽돌과의 충돌 확인 및 볼체크
				checkMeetBody();															// 지네가 지네 몸에 충돌했는지가 핵심포인트. 그것을 확인하는 메소드
			break;
		}
		moved = true;
	}

	// 자신의 몸과 부딪혔는지를 검사하는 코스
	private void checkMeetBody() {
		// Only the first size-1 stored cells are checked. The last one is the cell the tail is
		// leaving this tick, so moving into it is allowed.
		int size = vLength.size();
		for(int i=0; i<size-1; i++) {
			if((startPositionX == headPositionX[i]) && (startPositionY == headPositionY[i])) { // 뱀의 머리가 몸과 부딪쳤을 때
				meetBody();	// 게임 종료
			}
		}
	}

	// 벽과 부딪혔는지를 검사하는 코스
	private void checkMeetWall() {
		// stageMap codes are 0 for empty, 1 for wall, 2 to 6 for a ball of colour 0 to 4 (code
		// minus 2), and 7 for the event ball.
		if(stageMap[startPositionY][startPositionX] == 1) {		// 머리 위치와 벽이 일치했을때
			meetWall();			// 게임종료
		} else if(stageMap[startPositionY][startPositionX] == 2			// 볼 중 어떠한것이라도 특정좌표와 일치시
		       || stageMap[startPositionY][startPositionX] == 3
		       || stageMap[startPositionY][startPositionX] == 4
		       || stageMap[startPositionY][startPositionX] == 5
		       || stageMap[startPositionY][startPositionX] == 6
		       || stageMap[startPositionY][startPositionX] == 7	// 특별볼 발생 좌표

		         ) {

			eatBall(stageMap[startPositionY][startPositionX]);		// 볼 먹으며, 해당하는 볼값을 넣어줄 것이다.
			stageMap[startPositionY][startPositionX] = 0;			// 볼을 지운다.

			// 먹은 볼을 비활성화
			int ll = stageBall.length;

			// The eaten ball is found by its cell so that paint stops drawing it. Only one active
			// ball can hold a cell, because ballSetting uses empty cells only.
			for(int i=0; i<ll; i++)	{

				if(stageBall[i][0] == 1 && stageBall[i][2] == startPositionX && stageBall[i][3] == startPositionY) {
					stageBall[i][0] = 0;
				}

			}

			if(eventBall[2] == startPositionX && eventBall[3] == startPositionY) {
				eventBall[0] = 0;	// 특별볼 글로벌 정보 초기화
			}
		}
	}

	// 볼을 먹었을 때 처리
	private void eatBall(int i) {

		switch(i) {
		case 7:		// 특별한 볼 먹었을 때
					switch(eventBall[1]) {
					case 0:		// 몸 자르기

				        int size = vLength.size();

				        // Event 0 cuts the snake back to head plus three segments.
				        for(int i2=size-1; i2>=4; i2--) {
				        	vLength.removeElementAt(i2);

				        }

						break;
					case 1:		// 시간 초기화
						time = 0;

						break;
					case 2:		// 볼 재배치
						eventMapInit();
						break;
					case 3:		// 볼 색 변경
						eventBallSetting();
						break;

					}
					break;

		default:	//일반 색깔 볼 먹었을 때
					// At the minimum length of four, a ball matching the tail colour scores
					// without growing, so the snake never drops below four.
					if(vLength.size() == 4) {
						try {
							if(sb.isSound) {
							   sb.playSound(6);
							}
						}catch(Exception e){}

						if(vLength.elementAt(3) == imgBall[i-2]) {
							score++;
							// stageBallMax is decremented in place as the balls-left count, so the
							// table is consumed during the stage. Zero ends the stage through
							// checkLength.
							stageBallMax[stage-1]--;
							if(stageBallMax[stage-1] == 0) checkLength();
						} else {
							vLength.addElement(imgBall[i-2]);
							score++;
							stageBallMax[stage-1]--;
							if(stageBallMax[stage-1] == 0) checkLength();
						}
					} else {
						// When the last two segments match the eaten colour, both are removed for
						// a 10-point bonus. Otherwise the ball is appended.
						if(vLength.elementAt(vLength.size()-1) == vLength.elementAt(vLength.size()-2)) {
							if(vLength.elementAt(vLength.size()-1) == imgBall[i-2]) {		// 먹은 구슬색과 내 앞마디의 구슬색과 일치할 때
								try {
									if(sb.isSound) {
									  sb.playSound(4);
									}
								}catch(Exception e){}

								vLength.removeElementAt(vLength.size()-1);
								vLength.removeElementAt(vLength.size()-1);
								score += 10;										// 보너스 10점 추가
								stageBallMax[stage-1]--;
								if(stageBallMax[stage-1] == 0) checkLength();
							} else {
								try {
									if(sb.isSound) {
									  sb.playSound(6);
									}
								}catch(Exception e){}

								vLength.addElement(imgBall[i-2]);
								score++;
								stageBallMax[stage-1]--;
								if(stageBallMax[stage-1] == 0) checkLength();
							}
						} else {
							try {
								if(sb.isSound) {
								  sb.playSound(6);
								}
							}catch(Exception e){}

							vLength.addElement(imgBall[i-2]);
							score++;
							stageBallMax[stage-1]--;
							if(stageBallMax[stage-1] == 0) checkLength();
						}
					}
		break;
		}

	}

	/**
	 * Remaining balls are cleared from the map and a full stageBallMax set is placed again.
	 */
	private void eventMapInit() {
		int ll = stageBall.length;
		for(int i=0; i<ll; i++)	{
			if(stageBall[i][0] == 1) {
				stageBall[i][0] = 0;
				stageMap[stageBall[i][3]][stageBall[i][2]] = 0;
			}
		}
		ballSetting();
	}

	/**
	 * Every remaining ball takes the colour of the tail segment, with map codes kept as colour +
	 * 2. An unmatched tail image gives colour 0.
	 */
	private void eventBallSetting() {
		Image image = (Image)vLength.elementAt(vLength.size()-1);
		int color = 0;

		if(image == imgBall[0]) color = 0;
		else if(image == imgBall[1]) color = 1;
		else if(image == imgBall[2]) color = 2;
		else if(image == imgBall[3]) color = 3;
		else if(image == imgBall[4]) color = 4;

		int ll = stageBall.length;
		for(int i=0; i<ll; i++) {
			if(stageBall[i][0] == 1) {
				stageBall[i][1] = color;								// Ball의 색 설정
				stageMap[stageBall[i][3]][stageBall[i][2]] = color + 2;	// 맵 등록
			}
		}
	}

	// 제한 길이를 검사한다.
	private void checkLength() {

		if(stageBallMax[stage-1] == 0) {
			threadStatus = false;

			if(stageBallMin[stage-1] < vLength.size()) {
				if(energy > 0) {
					energy--;
					if(over == null) {
						over = new GameOver(sb, stage, energy, LONGLENGTH, score);
					}
					Display.getDisplay(sb).setCurrent(over);
					init();
					over = null;
					System.gc();
				} else {
					if(over == null) {
						over = new GameOver(sb, stage, energy, GAMEOVER, score);
					}
					Display.getDisplay(sb).setCurrent(over);
					init();
					over = null;
					System.gc();
				}
			} else {

				if(stage != 20) stage++;

				if(over == null) {
					over = new GameOver(sb, stage, energy, GAMECLEAR, score);
				}
				Display.getDisplay(sb).setCurrent(over);
				init();
				over = null;
				System.gc();
			}
		}
	}

	// 충돌과 관련한 메소드
	private void meetBody() {
		threadStatus = false;
		if(energy > 0) {
			energy--;
			if(over == null) {
				over = new GameOver(sb, stage, energy, HITBODY, score);
			}
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		} else {
			if(over == null) {
				over = new GameOver(sb, stage, energy, GAMEOVER, score);
			}
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		}
	}
	private void meetWall() {
		threadStatus = false;
		if(energy > 0) {
			energy--;
			if(over == null) {
				over = new GameOver(sb, stage, energy, HITWALL, score);
			}
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		} else {
			if(over == null) {
				over = new GameOver(sb, stage, energy, GAMEOVER, score);
			}
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		}
	}

	/**
	 * Called after the display moves to GameOver. Dropping every reference frees memory. Nothing
	 * may touch these fields afterwards, since the loop has already been told to stop.
	 */
	private void init() {
		sb = null;
		random = null;
		imgBall = null;
		imgTimeStatus = null;
		imgTile = null;
		imgReady = null;
		vLength = null;
		tt = null;
		imgHeadUp = null;
		imgHeadLeft = null;
		imgHeadRight = null;
		imgHeadDown = null;
		imgHeartLive = null;
		imgHeartDead = null;
		gg = null;
		imgInterface = null;
		imgWallBlock = null;
		eventBall = null;
		System.gc();
		imgEventBall = null;
		imgPause = null;
		imgCapture = null;
		groundPositionX = null;
		groundPositionY = null;
		stageTime = null;
		stageBallMax = null;
		stageBallMin = null;
		timePosition = null;
		headPositionX = null;
		headPositionY = null;
		stageBall = null;
		stageMap = null;
		load = null;
		System.gc();
	}

	// 키보드 조작 메소드
	protected void keyPressed(int keyCode) {

		// keyTurn allows one key per painted frame. Without it two quick turns within a tick could
		// reverse the snake into its own body.
		if(keyTurn == false) return;

		keyTurn = false;

		if(gameStart == 1) return;		// 게임이 시작 이전에는 아무런 조작이 들어와도 소용이 읎음.

		int gameAction = getGameAction(keyCode);

		if(pause == false) {
			// 방향관여 부분
			if(gameAction == UP    || keyCode == Canvas.KEY_NUM2) {
				// A turn straight back is refused because it would put the head onto the first
				// body segment.
				if(coursePosition != DOWN ) coursePosition = UP;			// 아래향하고 있을 때에는 방향 전환 안되게
			} else if(gameAction == DOWN	|| keyCode == Canvas.KEY_NUM8) {
				if(coursePosition != UP) coursePosition = DOWN;			// 위향하고 있을 때에는 방향 전환 안되게
			} else if(gameAction == LEFT	|| keyCode == Canvas.KEY_NUM4) {
				if(coursePosition != RIGHT) coursePosition = LEFT;		// 오른향하고 있을 때에는 방향 전환 안되게
			} else if(gameAction == RIGHT   || keyCode == Canvas.KEY_NUM6) {
				if(coursePosition != LEFT) coursePosition = RIGHT;		// 왼향하고 있을 때에는 방향 전환 안되게
			} else if(gameAction == GAME_C) {
				pause = true;
			} else if(gameAction == GAME_B) {
				// Stopping the loop before handing the display to the menu keeps the thread from
				// moving the snake behind it.
				threadStatus = false;
				SpaceBallMain main = new SpaceBallMain(sb, false, 2, stage, false, this);
				Display.getDisplay(sb).setCurrent(main);
			}
		} else {
			if(gameAction == GAME_C || gameAction == FIRE || keyCode == Canvas.KEY_NUM5) {
				pause = false;
			}
		}
	}

	/**
	 * One Runnable serves two threads. The first run, started from paint, loads the resources.
	 * loadResource then starts a second thread that finds threadStart false and runs the 250 ms
	 * game loop until threadStatus turns false.
	 */
	public void run()
	{

		try {


			if(threadStart) {
				threadStart = false;
				loadResource();
			} else {
				while(threadStatus) {
					Thread.sleep(250L);
					// A stop asked for during the sleep ends the loop before one more tick.
					if(threadStatus) gameOn();
				}
			}
		} catch(Exception e) {}
	}

	// 쓰레드 진행 메소드 (실제 게임 현상황을 보여주기 위한 메소드)
	private void gameOn() {

			if(readyTerm != 0) {
				readyTerm--;
				repaint(0, 0, 176, 220);
				serviceRepaints();

	        } else {

	       		if(pause == false) {

					// threadTerm starts at 3 and is then reset to 2, so time gains 1 after four
					// ticks and then every three ticks, which is about 0.75 s each.
					if(threadTerm != 0) {
						threadTerm--;
					} else {
						threadTerm = 2;
						time++;

						// The warning sound plays once, ten time units before the limit, for
						// example at 95 on stage 1.
						if(time == stageTime[stage-1] - 10) {
							try {
							  if(sb.isSound) {
							     sb.playSound(5);
							  }
							}catch(Exception e) {}
						}
					}

					// The event ball appears at a quarter and at half of the stage time, for
					// example at 26 and 52 for 105. The threadTerm test fires it on one tick only,
					// not on all three ticks of that time value.
					if(time == stageTime[stage-1]/4 && threadTerm == 1 || time == stageTime[stage-1]/2 && threadTerm == 1) {
						makeEventBall();		// Event Ball이 출현하도록 설정
					}

					// Each failure path clears threadStatus so the loop stops after this tick. It
					// costs one heart, or reports GAMEOVER when none is left, then init drops the
					// references.
					if(time == stageTime[stage-1]) {
						threadStatus = false;
						if(energy > 0) {
							energy--;
							if(over == null) {
								over = new GameOver(sb, stage, energy, TIMEOVER, score);
							}
							Display.getDisplay(sb).setCurrent(over);
							init();
							over = null;
							System.gc();
						} else {
							if(over == null) {
								over = new GameOver(sb, stage, energy, GAMEOVER, score);
							}
							Display.getDisplay(sb).setCurrent(over);
							init();
							over = null;
							System.gc();
						}
					}
					// Movement comes after the time checks, so a time-over tick still moves the
					// snake once.
					playGame(); // 뱀을 이동시키는 메소드
	       		}
				repaint(0, 0, 176, 220);
				serviceRepaints();
	        }

	}

}
