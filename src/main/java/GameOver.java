/*
 * Shows the full-screen result of a stage, picked by num: cases 1 to 4 are failure screens, 5 the
 * final game over and 6 the stage clear. The constructor loads only the pictures that num and
 * sb.lang need, then starts a thread whose run loop repaints the whole 176x220 screen every 500
 * ms. Each paint flips animationTerm, which makes one element blink or jump. Keys count only once
 * paint has run; a key then stops the loop and shows either the ranking screen (num 5) or a new
 * play screen, after which hideNotify drops the images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameOver extends Canvas implements Runnable{
 
	SpaceBall sb;
	Image imgClear[] = new Image[3];
	Image imgGameOver[] = new Image[2];
	Image imgLongLength;
	Image imgMeetWall; // 벽에 머리를 박음
	Image imgTimeOver; // 시간초과
	Image imgMeetBody; // 바디에 머리를 박음
	Image txt_meetbody;
	Image txt_longlength;
	Image txt_meetwall;
	Image txt_timeover;
	Image imgFailTile;
	Image imgFailText;
	Image cleartile;
	Image gameover_txt;
	Image pressanykey;
	Image back_line_top;
	Image back_line_left;
	Image back_line_bottom;
	Thread tt;
	Graphics gg;
	/**
	 * Frame phase, 0 or 1; every paint of a result screen flips it, so at the 500 ms repaint rate
	 * a blinking element shows on one frame and hides on the next.
	 */
	int animationTerm = 0;
	/**
	 * Keeps run looping; keyPressed clears it, and while it is true hideNotify keeps every image.
	 */
	boolean threadStatus = true;
	/**
	 * False until the first paint, so a key pressed before the result is drawn is ignored;
	 * keyPressed clears it so one press leaves the screen only once.
	 */
	boolean keyTurn = false;
	int stage,num,energy,score; // 스테이지, 종류, 남은 에너지, 점수
	/**
	 * Makes the result sound play on the first paint only rather than on every repaint; sb.isSound
	 * separately says whether sound is on at all.
	 */
	boolean isSound = false;
	SpaceBallPlay sbp;

	public GameOver(SpaceBall sb,int stage,int energy,int num,int score) {
		this.setFullScreenMode(true);
		this.sb = sb;
		this.stage = stage;
		this.energy = energy; // 남은 에너지갯수
		this.num = num; // 게임오버인지 클리어 인지 확인
		this.score = score; // 총스코어
		
		// A load failure is swallowed: the image that failed and every one after it in this try
		// stay null. With a sb.lang other than 0 or 1 no caption image is loaded.
		try{
			switch(num){
				case 1:
					imgMeetWall = Image.createImage("/img/meetwall.png");
					switch(sb.lang){
						case 0:
							txt_meetwall = Image.createImage("/img/eng/txt_meetwall.png");
							break;
						case 1:
							txt_meetwall = Image.createImage("/img/china/txt_meetwall.png");
							break;				
					}
					break;
				case 2:
					imgMeetBody = Image.createImage("/img/meetbody.png");
					switch(sb.lang){
						case 0:
							txt_meetbody = Image.createImage("/img/eng/txt_meetbody.png");
							break;
						case 1:
							txt_meetbody = Image.createImage("/img/china/txt_meetbody.png");
							break;				
					}
					break;
				case 3:
					imgLongLength = Image.createImage("/img/longlength.png");
					switch(sb.lang){
						case 0:
							txt_longlength = Image.createImage("/img/eng/txt_longlength.png");
							break;
						case 1:
							txt_longlength = Image.createImage("/img/china/txt_longlength.png");
							break;				
					}
					break;
				case 4:
					imgTimeOver = Image.createImage("/img/timeover.png");
					switch(sb.lang){
						case 0:
							txt_timeover = Image.createImage("/img/eng/txt_timeover.png");
							break;
						case 1:
							txt_timeover = Image.createImage("/img/china/txt_timeover.png");
							break;				
					}
					break;
				case 5:
					imgGameOver[0] = Image.createImage("/img/gameover0.png");
					imgGameOver[1] = Image.createImage("/img/gameover1.png");
					switch(sb.lang){
						case 0:
							gameover_txt = Image.createImage("/img/eng/gameover.png");
							break;
						case 1:
							gameover_txt = Image.createImage("/img/china/gameover.png");
							break;				
					}
					break;
				case 6:
					cleartile = Image.createImage("/img/cleartile.png");
					switch(sb.lang){
						case 0:
							imgClear[1] = Image.createImage("/img/eng/cleartxt.png");
							break;
						case 1:
							imgClear[1] = Image.createImage("/img/china/cleartxt.png");
							break;				
					}
					imgClear[0] = Image.createImage("/img/clear0.png");
					imgClear[2] = Image.createImage("/img/clear1.png");
					break;
			}	
			// The frame pieces and the failure tile are loaded for every num, including 6, whose
			// screen tiles with cleartile instead.
			back_line_top = Image.createImage("/img/back_line_top.png");
			back_line_left = Image.createImage("/img/back_line_left.png");
			back_line_bottom = Image.createImage("/img/back_line_bottom.png");
			
			imgFailTile = Image.createImage("/img/overtile.png");
		}catch(Exception e){}
		
		// Only the failure screens draw the blinking fail caption, so only they load it.
		if(num == 1 || num == 2 || num == 3 || num == 4){
			aniFail();
		}
		
		// The thread starts last so its first repaint finds the images already loaded.
		tt = new Thread(this); // 스레드 실행하기
		tt.start();
	}
	
	/**
	 * Loads the fail caption from the folder for sb.lang; for any other lang value imgFailText
	 * stays null.
	 */
	private void aniFail(){
		try{
			imgFailTile = Image.createImage("/img/overtile.png");
			switch(sb.lang){
				case 0:
					imgFailText = Image.createImage("/img/eng/fail.png");
					break;
				case 1:
					imgFailText = Image.createImage("/img/china/fail.png");
					break;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Runs for each repaint from run and for any repaint the host asks for, and each call advances
	 * the animation phase.
	 */
	public void paint(Graphics g) { 
		switch(num){
			case 1:
				meetWall(g);
				break;
			case 2:
				meetBody(g);
				break;
			case 3:
				longLength(g);
				break;
			case 4:
				timeOver(g);
				break;
			case 5:
				gameOver(g);
				break;
			case 6:
				clear(g);
				break;
		}
		// Set after drawing, so keyPressed acts only once the result has been on screen.
		keyTurn = true;
	}
	
	private void meetWall(Graphics g){
		if(!isSound){
			if(sb.isSound){
				sb.playSound(8);
			}
			isSound = true;
		}
		
		// Brick tiling: 4 columns 48 px apart and 7 rows 23 px apart, odd rows shifted 24 px left;
		// for part 0, row 0 starts at x=5 and row 1 at x=-19, and the last row sits at
		// y=5+6*23=143, above the caption panel at y=163.
		for(int part=0; part<4; part++){
	        for(int j=0; j<7; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(imgFailTile, 5 + part*48, 5 + j*23, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(imgFailTile,-19+part*48 , 5 + j*23, g.TOP | g.LEFT);
	        	}
		    } 
		 }	
		g.drawImage(back_line_top,0, 0, g.TOP | g.LEFT);
		g.drawImage(back_line_left,0, 5, g.TOP | g.LEFT);
		g.drawImage(back_line_left,176, 5, g.TOP | g.RIGHT);
		g.drawImage(back_line_bottom,0, 220, g.BOTTOM | g.LEFT);
		// Dark panel from (5,163), 166 wide and 52 high, behind the caption centred at y=187.
		g.setColor(0x056182);
		g.fillRect(5,163,166,52);
		
		g.drawImage(imgMeetWall, 86, 48, g.TOP | g.HCENTER);// 벽
		g.drawImage(txt_meetwall, 87, 187, g.VCENTER | g.HCENTER);
		// The fail caption is drawn only on frames where animationTerm is 0, so with 500 ms
		// repaints it is on for half a second and off for half a second.
		if(animationTerm==0){
			g.drawImage(imgFailText, 86, 22, g.TOP | g.HCENTER);
			animationTerm = 1;
		}else{
			animationTerm = 0;
		}
	}
	
	/**
	 * Same layout, sound and blinking caption as meetWall, with the body picture and its caption.
	 */
	private void meetBody(Graphics g){
		if(!isSound){
			if(sb.isSound){
				sb.playSound(8);
			}
			isSound = true;
		}
		
		for(int part=0; part<4; part++){
	        for(int j=0; j<7; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(imgFailTile, 5 + part*48, 5 + j*23, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(imgFailTile,-19+part*48 , 5 + j*23, g.TOP | g.LEFT);
	        	}
		    } 
		 }
		g.drawImage(back_line_top,0, 0, g.TOP | g.LEFT);
		g.drawImage(back_line_left,0, 5, g.TOP | g.LEFT);
		g.drawImage(back_line_left,176, 5, g.TOP | g.RIGHT);
		g.drawImage(back_line_bottom,0, 220, g.BOTTOM | g.LEFT);
		g.setColor(0x056182);
		g.fillRect(5,163,166,52);
		
		g.drawImage(imgMeetBody, 86, 48, g.TOP | g.HCENTER);// 우주선 몸체
		g.drawImage(txt_meetbody, 87, 187, g.VCENTER | g.HCENTER);
		if(animationTerm==0){
			g.drawImage(imgFailText, 86, 22, g.TOP | g.HCENTER);
			animationTerm = 1;
		}else{
			animationTerm = 0;
		}
	}
	
	/**
	 * Same layout as meetWall; the picture sits at x=87 and the caption at y=189.
	 */
	private void longLength(Graphics g){
		if(!isSound){
			if(sb.isSound){
				sb.playSound(8);
			}
			isSound = true;
		}
		
		for(int part=0; part<4; part++){
	        for(int j=0; j<7; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(imgFailTile, 5 + part*48, 5 + j*23, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(imgFailTile,-19+part*48 , 5 + j*23, g.TOP | g.LEFT);
	        	}
		    } 
		 }	
		
		g.drawImage(back_line_top,0, 0, g.TOP | g.LEFT);
		g.drawImage(back_line_left,0, 5, g.TOP | g.LEFT);
		g.drawImage(back_line_left,176, 5, g.TOP | g.RIGHT);
		g.drawImage(back_line_bottom,0, 220, g.BOTTOM | g.LEFT);
		g.setColor(0x056182);
		g.fillRect(5,163,166,52);
		
		g.drawImage(imgLongLength, 87, 48, g.TOP | g.HCENTER);
		g.drawImage(txt_longlength, 87, 189, g.VCENTER | g.HCENTER);
		if(animationTerm==0){
			g.drawImage(imgFailText, 86, 22, g.TOP | g.HCENTER);
			animationTerm = 1;
		}else{
			animationTerm = 0;
		}
	}

	/**
	 * Same layout as meetWall; the caption is centred at y=190.
	 */
	private void timeOver(Graphics g){
		if(!isSound){
			if(sb.isSound){
				sb.playSound(8);
			}
			isSound = true;
		}
		
		for(int part=0; part<4; part++){
	        for(int j=0; j<7; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(imgFailTile, 5 + part*48, 5 + j*23, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(imgFailTile,-19+part*48 , 5 + j*23, g.TOP | g.LEFT);
	        	}
		    } 
		 }	
		
		g.drawImage(back_line_top,0, 0, g.TOP | g.LEFT);
		g.drawImage(back_line_left,0, 5, g.TOP | g.LEFT);
		g.drawImage(back_line_left,176, 5, g.TOP | g.RIGHT);
		g.drawImage(back_line_bottom,0, 220, g.BOTTOM | g.LEFT);
		g.setColor(0x056182);
		g.fillRect(5,163,166,52);
		
		g.drawImage(imgTimeOver, 87, 48, g.TOP | g.HCENTER);// 시간초과
		g.drawImage(txt_timeover, 87, 190, g.VCENTER | g.HCENTER);
		if(animationTerm==0){
			g.drawImage(imgFailText, 86, 22, g.TOP | g.HCENTER);
			animationTerm = 1;
		}else{
			animationTerm = 0;
		}
	}
	
	private void gameOver(Graphics g){ // 게임오버
		if(!isSound){
			if(sb.isSound){
				sb.playSound(8);
			}
			isSound = true;
		}
		
		// Ten rows reach y=5+9*23=212, down to the bottom frame, since this screen has no caption
		// panel.
		for(int part=0; part<4; part++){
	        for(int j=0; j<10; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(imgFailTile, 5 + part*48, 5 + j*23, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(imgFailTile,-19+part*48 , 5 + j*23, g.TOP | g.LEFT);
	        	}
		    } 
		 }	
		
		// Picture and title are drawn before the frame pieces, so the frame overlaps them.
		g.drawImage(imgGameOver[0], 86, 103, g.TOP | g.HCENTER);
		g.drawImage(gameover_txt, 86, 37, g.TOP | g.HCENTER);
		
		g.drawImage(back_line_top,0, 0, g.TOP | g.LEFT);
		g.drawImage(back_line_left,0, 5, g.TOP | g.LEFT);
		g.drawImage(back_line_left,176, 5, g.TOP | g.RIGHT);
		g.drawImage(back_line_bottom,0, 220, g.BOTTOM | g.LEFT);
		
		// imgGameOver[1] jumps between (122,60) and (140,43) on alternate frames.
		if(animationTerm == 0){
			g.drawImage(imgGameOver[1], 122, 60, g.TOP | g.LEFT);
			animationTerm = 1;
		}else{
			g.drawImage(imgGameOver[1], 140, 43, g.TOP | g.LEFT);
			animationTerm = 0;
		}
	}
	
	/**
	 * Plays sound 7 rather than 8 and tiles cleartile in the same ten-row pattern as gameOver.
	 */
	private void clear(Graphics g){ // 클리어
		if(!isSound){
			if(sb.isSound){
				sb.playSound(7);
			}
			isSound = true;
		}
		
		for(int part=0; part<4; part++){
	        for(int j=0; j<10; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(cleartile, 5 + part*48, 5 + j*23, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(cleartile,-19+part*48 , 5 + j*23, g.TOP | g.LEFT);
	        	}
		    } 
		 }	
	
		g.drawImage(back_line_top,0, 0, g.TOP | g.LEFT);
		g.drawImage(back_line_left,0, 5, g.TOP | g.LEFT);
		g.drawImage(back_line_left,176, 5, g.TOP | g.RIGHT);
		g.drawImage(back_line_bottom,0, 220, g.BOTTOM | g.LEFT);
		
		g.drawImage(imgClear[0], 86, 120, g.VCENTER | g.HCENTER);
		
		// imgClear[2] at (130,46) alternates with the caption imgClear[1] centred at x=86, so the
		// two never show on the same frame.
		if(animationTerm == 0){
			g.drawImage(imgClear[2], 130, 46, g.TOP | g.LEFT);
			animationTerm = 1;
		}else{
			g.drawImage(imgClear[1], 86, 22, g.TOP | g.HCENTER);
			animationTerm = 0;
		}
	}

	/**
	 * sbp is only set and then cleared inside keyPressed, so clearing it here means keyPressed
	 * always builds a fresh SpaceBallPlay.
	 */
	protected void showNotify(){
		sbp = null;
		System.gc();
	}
	
	/**
	 * Leaving the screen by a key drops all references to free memory. Any other hide, such as the
	 * host's, keeps them and the repaint thread, since the screen is shown again.
	 */
	protected void hideNotify(){
		if(threadStatus) return;
		try{
			init();
		}catch(Exception e){}
		System.gc();
	}
	
	/**
	 * Drops the references to the MIDlet, images and thread so they can be collected; the screen
	 * must not be painted after this, which is why hideNotify calls it only once threadStatus is
	 * false.
	 */
	private void init(){
		sb = null;
		imgClear = null;
		imgLongLength = null;
		imgMeetWall = null;
		imgTimeOver = null;
		imgMeetBody = null;
		imgGameOver = null;
		back_line_top = null;
		back_line_left = null;
		back_line_bottom = null;
		imgFailTile = null;
		imgFailText = null;
		gg = null;
		tt = null;
		pressanykey = null;
		txt_meetbody = null;
		txt_longlength = null;
		txt_meetwall = null;
		txt_timeover = null;
		cleartile = null;
		System.gc();
	}
	
	/**
	 * Any key leaves the screen, not a particular game action, but only once keyTurn is set.
	 */
	public void keyPressed(int keyCode) {
		if(keyTurn){
			if(num == 5){
				keyTurn = false;
				// Stopping the loop before setCurrent lets the hideNotify that follows the switch
				// release this screen; run may still repaint once when its current sleep ends.
				threadStatus = false;
				tt = null;
				
				// Game over leads to the ranking screen, handed the total score and stage.
				SpaceBallRank sbrank = new SpaceBallRank(sb,score,1,stage,null);
				Display.getDisplay(sb).setCurrent(sbrank);
				sbrank = null;
				System.gc();
	          }else{
	        	keyTurn = false;
	      		threadStatus = false;
	      		tt = null;
	      		if(sbp==null){
	      			// Every other result builds a play screen from the stored stage, remaining
	      			// energy and total score.
	      			sbp = new SpaceBallPlay(sb,stage,energy,score);
	      		}
	      		Display.getDisplay(sb).setCurrent(sbp);
	      		sbp = null;
	      		System.gc();
	          }
		}
     }
	
	public void run() {
		try {
			// Any exception, including an interrupt during the sleep, ends the loop silently.
			while(threadStatus) { 
				Thread.sleep(500);
				repaint(0,0,176,220);
				serviceRepaints();
			}
		}catch(Exception e){}
	}
	

}
