/*
 * Shows the key guide (num 1) or a three-page help cycle (num 2 to 4) over a tiled background. The
 * constructor loads only the images for the page set chosen by num and sb.lang, and paint draws
 * the page for the current num, then enables keys. On help pages FIRE steps num through 2, 3, 4
 * and back to 2 with a synchronous repaint. On any page GAME_C returns to a new SpaceBallMain
 * built from the stored menuStatus, stageNum and play screen, and other keys are ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpKeyinfo extends Canvas{
	Image help[] = new Image[3];
	Image help_txt[] = new Image[3];
	Image keyinfo;
	Image helpback0;
	Image helpback1;
	Image help_title;
	Image keyinfo_txt;
	Image txt_keyinfo;
	SpaceBall sb;
	SpaceBallPlay play;
	SpaceBallMain main;
	/**
	 * num is the page shown; menuStatus, stageNum and play are only handed back to SpaceBallMain
	 * when the screen is left.
	 */
	int num,menuStatus,stageNum;
	/**
	 * False until a page is drawn; keyPressed clears it before acting so a second press cannot act
	 * on the same page.
	 */
	boolean keyTurn = false;

	public HelpKeyinfo(SpaceBall sb,int num,int menuStatus,int stageNum,SpaceBallPlay play){
		this.setFullScreenMode(true);
		this.sb = sb;
		this.num = num;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;
		
		// Failures are swallowed, leaving the failed image and the rest of this try null; a num
		// other than 1 or 2 loads nothing, and a sb.lang other than 0 or 1 loads no text images.
		try{
			if (num == 2){ // 도움말
				help[0] = Image.createImage("/img/help0.png");
				help[1] = Image.createImage("/img/help1.png");
				help[2] = Image.createImage("/img/help2.png");
				helpback0 = Image.createImage("/img/helpback0.png");
				helpback1 = Image.createImage("/img/helpback1.png");
				
				switch(sb.lang){
					case 0:
						help_title = Image.createImage("/img/eng/help_txt.png");
						help_txt[0] = Image.createImage("/img/eng/help0.png");
						help_txt[1] = Image.createImage("/img/eng/help1.png");
						help_txt[2] = Image.createImage("/img/eng/help2.png");
						break;
					case 1:
						help_title = Image.createImage("/img/china/help_txt.png");
						help_txt[0] = Image.createImage("/img/china/help0.png");
						help_txt[1] = Image.createImage("/img/china/help1.png");
						help_txt[2] = Image.createImage("/img/china/help2.png");
						break;
				}
				
			}else if(num == 1){ // 키설명
				helpback0 = Image.createImage("/img/helpback0.png");
				helpback1 = Image.createImage("/img/helpback1.png");
				keyinfo = Image.createImage("/img/keyinfo0.png");
				
				switch(sb.lang){
					case 0:
						keyinfo_txt = Image.createImage("/img/eng/key.png");
						txt_keyinfo = Image.createImage("/img/eng/txt_keyinfo.png");	
						break;
					case 1:
						keyinfo_txt = Image.createImage("/img/china/key.png");
						txt_keyinfo = Image.createImage("/img/china/txt_keyinfo.png");	
						break;
				}
			}
		}catch(Exception e){}
	}
	
	
	public void paint(Graphics g) {
		// Brick tiling of helpback0: 5 columns 48 px apart and 10 rows 23 px apart, even rows
		// shifted 24 px left, so row 0 starts at x=-24 and the fifth column reaches past the 176
		// px width.
		for(int part=0; part<5; part++){
	        for(int j=0; j<10; j++) {
	        	if(j % 2 == 0) { 
	        		g.drawImage(helpback0, 48*part-24, 23 * j, g.TOP | g.LEFT);   	
	        	}else{
	        		g.drawImage(helpback0, 48*part , 23 * j, g.TOP | g.LEFT);
	        	}
		    } 
		}
		
		switch(num){
			case 1: // 키 설명 페이지
				g.drawImage(keyinfo, 19, 39, g.TOP | g.LEFT);
				// Text offsets differ per language; lang values other than 0 and 1 draw no key
				// text.
				if(sb.lang==0){
					g.drawImage(keyinfo_txt, 2, 43, g.TOP | g.LEFT);
				}else if(sb.lang==1){
					g.drawImage(keyinfo_txt, 0, 43, g.TOP | g.LEFT);
				}
				g.drawImage(txt_keyinfo, 86, 21, g.VCENTER | g.HCENTER);
				break;
			case 2: // 도움말 페이지
				g.drawImage(help[0], 88, 25, g.TOP | g.HCENTER);
				// Here any lang other than 0 takes the second offset.
				if(sb.lang==0){
					g.drawImage(help_txt[0], 56, 37, g.TOP | g.LEFT);
				}else{
					g.drawImage(help_txt[0], 56, 35, g.TOP | g.LEFT);
				}
				g.drawImage(help_title, 17, 30, g.TOP | g.LEFT);
				break;
			case 3:
				g.drawImage(help[1], 88, 25, g.TOP | g.HCENTER);
				if(sb.lang==0){
					g.drawImage(help_txt[1], 28, 30, g.TOP | g.LEFT);
				}else{
					g.drawImage(help_txt[1], 28, 35, g.TOP | g.LEFT);
				}
				g.drawImage(help_title, 17, 30, g.TOP | g.LEFT);
				break;
			case 4:
				g.drawImage(help[2], 88, 25, g.TOP | g.HCENTER);
				g.drawImage(help_title, 17, 30, g.TOP | g.LEFT);
				if(sb.lang==1){
					g.drawImage(help_txt[2], 60, 35, g.TOP | g.LEFT);
				}else if(sb.lang==0){
					g.drawImage(help_txt[2], 60, 30, g.TOP | g.LEFT);
				}
				break;
		}
		

		keyTurn = true;
	}
	
	/**
	 * main only holds a screen for a moment inside keyPressed, so it is cleared whenever this
	 * screen is shown.
	 */
	protected void showNotify(){
		main = null;
	    System.gc();
	}
	
	// A hide while the MIDlet is paused on this screen keeps it whole, since the host shows it
	// again.
	protected void hideNotify(){
		if(sb.displayable == this) return;
		sb = null;
		help[0] = null;
		help[1] = null;
		help[2] = null;
		keyinfo = null;
		play = null;
		main = null;
		keyinfo_txt = null;
		help_txt = null;
		helpback0 = null;
		helpback1 = null;
		System.gc();
	}
	
	public void keyPressed(int keyCode) {
		if(keyTurn){
			// Only the mapped game action is checked, so any key the device maps to FIRE or GAME_C
			// works.
			int action = getGameAction(keyCode);
			
			switch(num){
				case 1: // 키 설명화면에서
					// The key guide has a single page, so GAME_C is the only key that leaves it.
					if(action == Canvas.GAME_C) { 
			          	keyTurn = false;	
			          	// The menu is rebuilt from the values saved at construction; the hide that
			          	// follows then releases this screen unless the MIDlet was paused on it.
			          	main = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
			          	Display.getDisplay(sb).setCurrent(main);
						main = null;
						System.gc();
			         }else{
			        	 return;
			         }
					break;
				case 2:
					// keyTurn is cleared before num changes; the synchronous repaint draws the
					// next page and paint sets keyTurn again.
					if(action == Canvas.FIRE){ // 다음 페이지로
						keyTurn = false;
						num++;
						this.repaint(0, 0, 176, 220);
						this.serviceRepaints();
					}else if(action == Canvas.GAME_C) { 
			          	keyTurn = false;	
			          	main = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
			          	Display.getDisplay(sb).setCurrent(main);
						main = null;
						System.gc();
			         }else{
			        	 return;
			         }
					break;
				case 3:
					if(action == Canvas.FIRE){ // 다음 페이지로
						keyTurn = false;
						num++;
						this.repaint(0, 0, 176, 220);
						this.serviceRepaints();
					}else if(action == Canvas.GAME_C) { 
			          	keyTurn = false;	
			          	main = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
			          	Display.getDisplay(sb).setCurrent(main);
						main = null;
						System.gc();
			         }else{
			        	 return;
			         }
					break;
				case 4:
					// The last help page wraps back to the first.
					if(action == Canvas.FIRE){ // 첫 페이지로
						keyTurn = false;
						num = 2;
						this.repaint(0, 0, 176, 220);
						this.serviceRepaints();
					}else if(action == Canvas.GAME_C) { 
			          	keyTurn = false;	
			          	main = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
			          	Display.getDisplay(sb).setCurrent(main);
						main = null;
						System.gc();
			         }else{
			        	 return;
			         }
					break;
			}
			
		}
	}
}
