/*
 * Draws and runs a game's main menu on a 176 by 220 full-screen MIDP canvas: an optional loading
 * spinner, then a title screen, then a list of entries whose images come from an English or
 * Chinese folder chosen by sb.lang. Images load either in the constructor or, when deferred, on a
 * background thread that the first paint starts; that thread's loadResource forces repaints to
 * animate the spinner. The same run method then serves as the 2-second title delay, after which
 * menuStatus becomes 1 and keys are accepted. paint and keyPressed share menuStatus, stageNum and
 * the keyTurn flag, which paint sets after each frame and keyPressed clears on each handled key,
 * so a key is acted on only once per redraw. When play holds a paused game, Continue replaces
 * Start and Stage, and selections hand the display to the game, help, key-info or rank screens.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpaceBallMain extends Canvas implements Runnable
{
	
	/**
	 * The MIDlet that owns the display. Its lang picks the image folder, and isSound and playSound
	 * drive audio; init and the quit key set it to null.
	 */
	SpaceBall sb;
	/**
	 * Each entry has a plain image and an _off image; paint draws every plain one, then draws the
	 * selected entry's _off image over it at the same spot.
	 */
	Image spaceMain, start, stage, keyInfo, help, rank, quit, cont, start_off, stage_off, keyInfo_off, help_off, rank_off, quit_off, cont_off;
	/**
	 * Digit images 0 to 9, used to draw the stage number as two digits.
	 */
	Image number[] = new Image[10];
	/**
	 * menuStatus is 0 on the title screen and otherwise the selected entry: 1 to 6 with no paused
	 * game, 2 to 6 with one. The left and right keys keep stageNum within 1 to 20.
	 */
	int menuStatus, stageNum;
	/**
	 * True while the title screen is held at startup; paint opens keys only once run has cleared
	 * it.
	 */
	boolean main;
	/**
	 * Key gate: paint sets it after drawing the menu and keyPressed clears it, so a held or
	 * repeated key isn't acted on again until the screen has been redrawn.
	 */
	boolean keyTurn = false;
	/**
	 * Title delay thread; once it is set, later paints of the title screen don't start another.
	 */
	Thread tt;
	/**
	 * Spinner frames for the loading screen, loaded only on the deferred path.
	 */
	Image load[] = new Image[3];
	Image spaceBall_txt, sound, sound_off, menusoundyes, menusoundno;
	/**
	 * Index of the spinner frame the next paint draws, cycling 0, 1, 2.
	 */
	int num = 0;
	/**
	 * All three start true for deferred loading: loadImage lets the first paint start the loader
	 * thread once, threadStart sends that thread into loadResource, and drawLoading keeps the
	 * spinner up until loading ends.
	 */
	boolean drawLoading = true, loadImage = true, threadStart = true;
	/**
	 * Paused game, if any. While it is set the menu uses the Continue layout; it is nulled once
	 * the game is shown again.
	 */
	SpaceBallPlay play;
	/**
	 * Screens opened from the menu; each is nulled right after being shown and again in
	 * showNotify.
	 */
	HelpKeyinfo key;
	SpaceBallRank sbrank;
	int snd_sound;
	
	/**
	 * Two ways to build. With fullLoad the menu images load here and the first paint draws the
	 * menu; without it only the spinner frames load, and the rest waits for the loader thread.
	 */
	public SpaceBallMain(SpaceBall sb, boolean main, int menuStatus, int stageNum, boolean fullLoad, SpaceBallPlay play)
	{
		this.setFullScreenMode(true);
		this.sb = sb;
		this.main = main;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;
		try
		{
			// Clearing all three flags means paint neither starts the loader nor draws the
			// spinner, so a title delay thread started later takes the sleep branch of run.
			if(fullLoad)
			{
				drawLoading = false;
				loadImage = false;
				threadStart = false;
				spaceMain = Image.createImage("/img/spballmain.png");
				// lang 0 reads from /img/eng and 1 from /img/china; any other value loads none of
				// these images.
				switch(sb.lang)
				{
					case 0:
						spaceBall_txt = Image.createImage("/img/eng/spballmain_txt.png");
						start = Image.createImage("/img/eng/menustart.png");
						stage = Image.createImage("/img/eng/menustage.png");
						keyInfo = Image.createImage("/img/eng/menukeyinfo.png");
						help = Image.createImage("/img/eng/menuhelp.png");
						rank = Image.createImage("/img/eng/menurank.png");
						start_off = Image.createImage("/img/eng/menustart_off.png");
						stage_off = Image.createImage("/img/eng/menustage_off.png");
						keyInfo_off = Image.createImage("/img/eng/menukeyinfo_off.png");
						help_off = Image.createImage("/img/eng/menuhelp_off.png");
						rank_off = Image.createImage("/img/eng/menurank_off.png");
						quit = Image.createImage("/img/eng/menuquit.png");
						sound = Image.createImage("/img/eng/menu_sound.png");
						sound_off = Image.createImage("/img/eng/menu_sound_off.png");
						menusoundyes = Image.createImage("/img/eng/menusoundyes.png");
						menusoundno = Image.createImage("/img/eng/menusoundno.png");
						break;
					
					case 1:
						spaceBall_txt = Image.createImage("/img/china/spballmain_txt.png");
						start = Image.createImage("/img/china/menustart.png");
						stage = Image.createImage("/img/china/menustage.png");
						keyInfo = Image.createImage("/img/china/menukeyinfo.png");
						help = Image.createImage("/img/china/menuhelp.png");
						rank = Image.createImage("/img/china/menurank.png");
						start_off = Image.createImage("/img/china/menustart_off.png");
						stage_off = Image.createImage("/img/china/menustage_off.png");
						keyInfo_off = Image.createImage("/img/china/menukeyinfo_off.png");
						help_off = Image.createImage("/img/china/menuhelp_off.png");
						rank_off = Image.createImage("/img/china/menurank_off.png");
						quit = Image.createImage("/img/china/menuquit.png");
						sound = Image.createImage("/img/china/menu_sound.png");
						sound_off = Image.createImage("/img/china/menu_sound_off.png");
						menusoundyes = Image.createImage("/img/china/menusoundyes.png");
						menusoundno = Image.createImage("/img/china/menusoundno.png");
						break;
				}
				for(int i=0; i<10; i++)
				{
					number[i] = Image.createImage("/img/number"+i+".png");
				}
			}
			else
			{
				for(int i=0; i<3; i++)
				{
					load[i] = Image.createImage("/img/load"+i+".png");
				}
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Runs on the loader thread. serviceRepaints returns only after the pending paint finishes, so
	 * each repaint and serviceRepaints pair draws one spinner frame while images load: one after
	 * the background, three after the text images and three among the digits, seven in all.
	 */
	private void loadResource()
	{
		try
		{
			spaceMain = Image.createImage("/img/spballmain.png");
			repaint(); serviceRepaints();
			switch(sb.lang)
			{
				case 0:
					spaceBall_txt = Image.createImage("/img/eng/spballmain_txt.png");
					start = Image.createImage("/img/eng/menustart.png");
					stage = Image.createImage("/img/eng/menustage.png");
					keyInfo = Image.createImage("/img/eng/menukeyinfo.png");
					help = Image.createImage("/img/eng/menuhelp.png");
					rank = Image.createImage("/img/eng/menurank.png");
					start_off = Image.createImage("/img/eng/menustart_off.png");
					stage_off = Image.createImage("/img/eng/menustage_off.png");
					keyInfo_off = Image.createImage("/img/eng/menukeyinfo_off.png");
					help_off = Image.createImage("/img/eng/menuhelp_off.png");
					rank_off = Image.createImage("/img/eng/menurank_off.png");
					quit = Image.createImage("/img/eng/menuquit.png");
					sound = Image.createImage("/img/eng/menu_sound.png");
					sound_off = Image.createImage("/img/eng/menu_sound_off.png");
					menusoundyes = Image.createImage("/img/eng/menusoundyes.png");
					menusoundno = Image.createImage("/img/eng/menusoundno.png");
					break;
				
				case 1:
					spaceBall_txt = Image.createImage("/img/china/spballmain_txt.png");
					start = Image.createImage("/img/china/menustart.png");
					stage = Image.createImage("/img/china/menustage.png");
					keyInfo = Image.createImage("/img/china/menukeyinfo.png");
					help = Image.createImage("/img/china/menuhelp.png");
					rank = Image.createImage("/img/china/menurank.png");
					start_off = Image.createImage("/img/china/menustart_off.png");
					stage_off = Image.createImage("/img/china/menustage_off.png");
					keyInfo_off = Image.createImage("/img/china/menukeyinfo_off.png");
					help_off = Image.createImage("/img/china/menuhelp_off.png");
					rank_off = Image.createImage("/img/china/menurank_off.png");
					quit = Image.createImage("/img/china/menuquit.png");
					sound = Image.createImage("/img/china/menu_sound.png");
					sound_off = Image.createImage("/img/china/menu_sound_off.png");
					menusoundyes = Image.createImage("/img/china/menusoundyes.png");
					menusoundno = Image.createImage("/img/china/menusoundno.png");
					break;
			}
			repaint(); serviceRepaints(); repaint(); serviceRepaints(); repaint(); serviceRepaints();
			for(int i=0; i<10; i++)
			{
				// A frame before digits 3, 6 and 9 keeps the spinner moving through the ten digit
				// loads.
				if(i==3 || i==6 || i==9)
				{
					repaint(); serviceRepaints();
				}
				number[i] = Image.createImage("/img/number"+i+".png");
			}
			// The Continue images are loaded only when a game is paused, as only that layout draws
			// them.
			if(play!=null)
			{
				switch(sb.lang)
				{
					case 0:
						cont = Image.createImage("/img/eng/menucontinue.png");
						cont_off = Image.createImage("/img/eng/menucontinue_off.png");
						break;
					
					case 1:
						cont = Image.createImage("/img/china/menucontinue.png");
						cont_off = Image.createImage("/img/china/menucontinue_off.png");
						break;
				}
			}
		}
		catch(Exception e){}
		// Outside the try, so the menu replaces the spinner even when a load fails.
		drawLoading = false;
		repaint(); serviceRepaints();
	}
	
	/**
	 * In deferred mode the first call hands loading to a new thread, so paint returns and can keep
	 * drawing spinner frames.
	 */
	public void paint(Graphics g)
	{
		if(loadImage)
		{
			loadImage = false;
			new Thread(this).start();
		}
		if(drawLoading)
		{
			// Dark blue fill over the fixed 176 by 220 screen, then the current frame centred near
			// the middle.
			g.setColor(0, 0, 128);
			g.fillRect(0, 0, 176, 220);
			g.drawImage(load[num], 87, 112, g.VCENTER|g.HCENTER);
			// Advancing after drawing makes each paint show the next frame: 0 to 1, 1 to 2, 2 back
			// to 0.
			switch(num)
			{
				case 0:
					num = 1;
					break;
				
				case 1:
					num = 2;
					break;
				
				case 2:
					num = 0;
					break;
			}
		}
		else
		{
			// Background and title are drawn on every paint after loading, the title screen
			// included.
			g.drawImage(spaceMain, 0, 0, g.TOP|g.LEFT);
			g.drawImage(spaceBall_txt, 87, 8, g.TOP|g.HCENTER);
			// menuStatus 0 is the title screen. With main set, its first paint plays sound 1 and
			// starts the thread that moves on to entry 1 after 2000 ms. Without main, it steps
			// straight to entry 1.
			if(menuStatus==0)
			{
				if(main && tt==null)
				{
					try
					{
						if(sb.isSound)
							sb.playSound(1);
					}
					catch(Exception e){}
					tt = new Thread(this);
					tt.start();
				}
				else if(!main)
				{
					menuStatus++;
				}
			}
			else
			{
				// Quit sits at the bottom-right corner in both layouts.
				g.drawImage(quit, 176, 220, g.BOTTOM|g.RIGHT);
				// No paused game: the new-game layout with Start and Stage.
				if(play==null)
				{
					g.drawImage(start, 87, 35, g.TOP|g.HCENTER);
					g.drawImage(stage, 65, 59, g.TOP|g.HCENTER);
					// The stage is always drawn as two digits; for example 7 gives number[0] then
					// number[7], and 15 gives number[1] then number[5]. Chinese places them at x
					// 114 and 129, y 60, English at 119 and 134, y 61.
					if(sb.lang==1)
					{
						if(stageNum<10)
						{
							g.drawImage(number[0], 114, 60, g.TOP|g.HCENTER);
							g.drawImage(number[stageNum], 129, 60, g.TOP|g.HCENTER);
						}
						else
						{
							g.drawImage(number[stageNum/10], 114, 60, g.TOP|g.HCENTER);
							g.drawImage(number[stageNum%10], 129, 60, g.TOP|g.HCENTER);
						}
					}
					else
					{
						if(stageNum<10)
						{
							g.drawImage(number[0], 119, 61, g.TOP|g.HCENTER);
							g.drawImage(number[stageNum], 134, 61, g.TOP|g.HCENTER);
						}
						else
						{
							g.drawImage(number[stageNum/10], 119, 61, g.TOP|g.HCENTER);
							g.drawImage(number[stageNum%10], 134, 61, g.TOP|g.HCENTER);
						}
					}
					// Both languages draw the same entries; only the on or off sound mark moves,
					// sitting at y 160 for Chinese and 3 or 4 pixels lower for English.
					if(sb.lang==1)
					{
						g.drawImage(keyInfo, 87, 85, g.TOP|g.HCENTER);
						g.drawImage(help, 87, 110, g.TOP|g.HCENTER);
						g.drawImage(rank, 87, 135, g.TOP|g.HCENTER);
						g.drawImage(sound, 70, 160, g.TOP|g.HCENTER);
						if(!sb.isSound)
							g.drawImage(menusoundno, 119, 160, g.TOP|g.LEFT);
						else
							g.drawImage(menusoundyes, 115, 160, g.TOP|g.LEFT);
					}
					else
					{
						g.drawImage(keyInfo, 87, 85, g.TOP|g.HCENTER);
						g.drawImage(help, 87, 110, g.TOP|g.HCENTER);
						g.drawImage(rank, 87, 135, g.TOP|g.HCENTER);
						g.drawImage(sound, 70, 160, g.TOP|g.HCENTER);
						if(!sb.isSound)
							g.drawImage(menusoundno, 119, 164, g.TOP|g.LEFT);
						else
							g.drawImage(menusoundyes, 115, 163, g.TOP|g.LEFT);
					}
					// Highlights the selection: 1 Start, 2 Stage, 3 keyInfo, 4 help, 5 rank, 6
					// sound.
					switch(menuStatus)
					{
						case 1:
							g.drawImage(start_off, 87, 35, g.TOP|g.HCENTER);
							break;
						
						case 2:
							g.drawImage(stage_off, 65, 59, g.TOP|g.HCENTER);
							break;
						
						case 3:
							g.drawImage(keyInfo_off, 87, 85, g.TOP|g.HCENTER);
							break;
						
						case 4:
							g.drawImage(help_off, 87, 110, g.TOP|g.HCENTER);
							break;
						
						case 5:
							g.drawImage(rank_off, 87, 135, g.TOP|g.HCENTER);
							break;
						
						case 6:
							g.drawImage(sound_off, 70, 160, g.TOP|g.HCENTER);
							break;
					}
				}
				else
				{
					// Paused game: Continue takes the place of Start and Stage, and the other
					// entries move up 10 pixels. menuStatus 2 selects Continue here, so a value of
					// 1 highlights nothing.
					g.drawImage(cont, 87, 49, g.TOP|g.HCENTER);
					if(sb.lang==1)
					{
						g.drawImage(keyInfo, 87, 75, g.TOP|g.HCENTER);
						g.drawImage(help, 87, 100, g.TOP|g.HCENTER);
						g.drawImage(rank, 87, 125, g.TOP|g.HCENTER);
						g.drawImage(sound, 70, 150, g.TOP|g.HCENTER);
						if(!sb.isSound)
							g.drawImage(menusoundno, 119, 150, g.TOP|g.LEFT);
						else
							g.drawImage(menusoundyes, 115, 150, g.TOP|g.LEFT);
					}
					else
					{
						g.drawImage(keyInfo, 87, 75, g.TOP|g.HCENTER);
						g.drawImage(help, 87, 100, g.TOP|g.HCENTER);
						g.drawImage(rank, 87, 125, g.TOP|g.HCENTER);
						g.drawImage(sound, 70, 150, g.TOP|g.HCENTER);
						if(!sb.isSound)
							g.drawImage(menusoundno, 119, 154, g.TOP|g.LEFT);
						else
							g.drawImage(menusoundyes, 115, 153, g.TOP|g.LEFT);
					}
					switch(menuStatus)
					{
						case 2:
							g.drawImage(cont_off, 87, 49, g.TOP|g.HCENTER);
							break;
						
						case 3:
							g.drawImage(keyInfo_off, 87, 75, g.TOP|g.HCENTER);
							break;
						
						case 4:
							g.drawImage(help_off, 87, 100, g.TOP|g.HCENTER);
							break;
						
						case 5:
							g.drawImage(rank_off, 87, 125, g.TOP|g.HCENTER);
							break;
						
						case 6:
							g.drawImage(sound_off, 70, 150, g.TOP|g.HCENTER);
							break;
					}
				}
			}
			// Keys are enabled after each drawn frame once main is false; during the title delay
			// and while the spinner shows they stay off.
			if(!main)
			{
				keyTurn = true;
			}
			
		}
	}
	
	/**
	 * Drops the app, game and image references, spinner frames included, and asks for a collection
	 * so the memory can be reclaimed. Called on hide and on quit; afterwards sb is null.
	 */
	private void init()
	{
		sb = null;
		spaceMain = null;
		start = null;
		stage = null;
		keyInfo = null;
		help = null;
		rank = null;
		quit = null;
		cont = null;
		spaceBall_txt = null;
		start_off = null;
		stage_off = null;
		keyInfo_off = null;
		help_off = null;
		rank_off = null;
		cont_off = null;
		tt = null;
		load = null;
		play = null;
		sound = null;
		sound_off = null;
		System.gc();
	}
	
	/**
	 * One method for two threads. The first, while threadStart is still set, clears it and loads
	 * resources; any later run is the title delay. paint reaches the title screen only after
	 * loading has cleared drawLoading, so the delay thread finds threadStart false.
	 */
	public void run()
	{
		try
		{
			if(threadStart)
			{
				threadStart = false;
				loadResource();
			}
			else
			{
				// Holds the title screen for 2000 ms, then selects the first entry.
				Thread.sleep(2000);
				menuStatus = 1;
				// main is cleared before the repaint, so that paint opens the menu to keys.
				main = false;
				this.repaint(0, 0, 176, 220);
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Releases the references to the help, key-info and rank screens each time this menu becomes
	 * visible.
	 */
	protected void showNotify()
	{
		key = null;
		sbrank = null;
		System.gc();
	}
	
	/**
	 * When this screen is left, its images and its links to the app and the game are dropped to
	 * save memory. The screen is rebuilt rather than reused. A hide while the MIDlet is paused on
	 * it keeps them, since the host shows it again.
	 */
	protected void hideNotify()
	{
		try
		{
			if(sb.displayable==this)
				return;
			init();
		}
		catch(Exception e){}
		System.gc();
	}

	/**
	 * Swaps the menu images to the language now in sb.lang, so the caller sets lang first. Current
	 * images are dropped and collected before the new ones load, so both sets needn't be held at
	 * once; a paused game reloads its own images through reLoadingImage with the same code. No
	 * repaint is issued here.
	 */
	public void changeLang()
	{
		try
		{
			spaceBall_txt = null;
			start = null;
			stage = null;
			keyInfo = null;
			help = null;
			rank = null;
			quit = null;
			cont = null;
			sound = null;
			if(play!=null)
			{
				// The game's pause image is dropped with the others before the collection.
				play.imgPause = null;
			}
			System.gc();
			switch(sb.lang)
			{
				case 0:
					spaceBall_txt = Image.createImage("/img/eng/spballmain_txt.png");
					start = Image.createImage("/img/eng/menustart.png");
					stage = Image.createImage("/img/eng/menustage.png");
					keyInfo = Image.createImage("/img/eng/menukeyinfo.png");
					help = Image.createImage("/img/eng/menuhelp.png");
					rank = Image.createImage("/img/eng/menurank.png");
					start_off = Image.createImage("/img/eng/menustart_off.png");
					stage_off = Image.createImage("/img/eng/menustage_off.png");
					keyInfo_off = Image.createImage("/img/eng/menukeyinfo_off.png");
					help_off = Image.createImage("/img/eng/menuhelp_off.png");
					rank_off = Image.createImage("/img/eng/menurank_off.png");
					quit = Image.createImage("/img/eng/menuquit.png");
					sound = Image.createImage("/img/eng/menu_sound.png");
					sound_off = Image.createImage("/img/eng/menu_sound_off.png");
					menusoundyes = Image.createImage("/img/eng/menusoundyes.png");
					menusoundno = Image.createImage("/img/eng/menusoundno.png");
					if(play!=null)
					{
						play.reLoadingImage(0);
					}
					break;
	
				case 1:
					spaceBall_txt = Image.createImage("/img/china/spballmain_txt.png");
					start = Image.createImage("/img/china/menustart.png");
					stage = Image.createImage("/img/china/menustage.png");
					keyInfo = Image.createImage("/img/china/menukeyinfo.png");
					help = Image.createImage("/img/china/menuhelp.png");
					rank = Image.createImage("/img/china/menurank.png");
					start_off = Image.createImage("/img/china/menustart_off.png");
					stage_off = Image.createImage("/img/china/menustage_off.png");
					keyInfo_off = Image.createImage("/img/china/menukeyinfo_off.png");
					help_off = Image.createImage("/img/china/menuhelp_off.png");
					rank_off = Image.createImage("/img/china/menurank_off.png");
					quit = Image.createImage("/img/china/menuquit.png");
					sound = Image.createImage("/img/china/menu_sound.png");
					sound_off = Image.createImage("/img/china/menu_sound_off.png");
					menusoundyes = Image.createImage("/img/china/menusoundyes.png");
					menusoundno = Image.createImage("/img/china/menusoundno.png");
					if(play!=null)
					{
						play.reLoadingImage(1);
					}
					break;
			}
			// Continue images are reloaded only when a game is paused.
			if(play!=null)
			{
				switch(sb.lang)
				{
					case 0:
						cont = Image.createImage("/img/eng/menucontinue.png");
						cont_off = Image.createImage("/img/eng/menucontinue_off.png");
						break;
					
					case 1:
						cont = Image.createImage("/img/china/menucontinue.png");
						cont_off = Image.createImage("/img/china/menucontinue_off.png");
						break;
				}
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Acts only while keyTurn is set; every handled key clears it and asks for a repaint, and the
	 * next paint sets it again. Each D-pad game action and its number key, 2, 4, 6, 8 or 5, act
	 * the same.
	 */
	protected void keyPressed(int keyCode)
	{
		if(!keyTurn)
			return;
		int gameAction = getGameAction(keyCode);
		// Without a paused game the selection runs over 1 to 6.
		if(play==null)
		{
			if((gameAction==Canvas.DOWN)||keyCode==Canvas.KEY_NUM8)
			{
				keyTurn = false;
				// Down from the sound entry wraps to Start.
				if(menuStatus!=6)
				{
					menuStatus++;
				}
				else
				{
					menuStatus = 1;
				}
				try
				{
					if(sb.isSound)
						sb.playSound(2);
				}
				catch(Exception e){}
				this.repaint(0, 0, 176, 220);
			}
			else if((gameAction==Canvas.UP)||keyCode==Canvas.KEY_NUM2)
			{
				keyTurn = false;
				// Up from Start wraps to the sound entry.
				if(menuStatus!=1)
				{
					menuStatus--;
				}
				else
				{
					menuStatus = 6;
				}
				try
				{
					if(sb.isSound)
						sb.playSound(2);
				}
				catch(Exception e){}
				this.repaint(0, 0, 176, 220);
			}
			else if((gameAction==Canvas.RIGHT)||keyCode==Canvas.KEY_NUM6)
			{
				// Left and right change the stage only while Stage is selected, wrapping 20 to 1
				// and 1 to 20; on other entries they do nothing and keyTurn stays set.
				if(menuStatus==2)
				{
					keyTurn = false;
					if(stageNum!=20)
					{
						stageNum++;
					}
					else
					{
						stageNum = 1;
					}
					try
					{
						if(sb.isSound)
							sb.playSound(2);
					}
					catch(Exception e){}
					this.repaint(0, 0, 176, 220);
				}
			}
			else if((gameAction==Canvas.LEFT)||keyCode==Canvas.KEY_NUM4)
			{
				if(menuStatus==2)
				{
					keyTurn = false;
					if(stageNum!=1)
					{
						stageNum--;
					}
					else
					{
						stageNum = 20;
					}
					try
					{
						if(sb.isSound)
							sb.playSound(2);
					}
					catch(Exception e){}
					this.repaint(0, 0, 176, 220);
				}
			}
			else if((gameAction==Canvas.FIRE)||keyCode==Canvas.KEY_NUM5)
			{
				// Fire plays sound 2 first, then acts on the selected entry.
				keyTurn = false;
				try
				{
					if(sb.isSound)
						sb.playSound(2);
				}
				catch(Exception e){}
				switch(menuStatus)
				{
					// Start and Stage both open a new game at the chosen stageNum. The reference
					// is dropped after setCurrent, so this menu holds no game.
					case 1:
						keyTurn = false;
						if(play==null)
							play = new SpaceBallPlay(sb, stageNum, 3, 0);
						Display.getDisplay(sb).setCurrent(play);
						play = null;
						System.gc();
						break;
					
					case 2:
						keyTurn = false;
						if(play==null)
							play = new SpaceBallPlay(sb, stageNum, 3, 0);
						Display.getDisplay(sb).setCurrent(play);
						play = null;
						System.gc();
						break;
					
					// Key info opens HelpKeyinfo with 1 and help, below, with 2; both get the
					// current selection and stage, and null for the game.
					case 3:
						keyTurn = false;
						key = new HelpKeyinfo(sb, 1, menuStatus, stageNum, null);
						Display.getDisplay(sb).setCurrent(key);
						key = null;
						System.gc();
						break;
					
					case 4:
						keyTurn = false;
						key = new HelpKeyinfo(sb, 2, menuStatus, stageNum, null);
						Display.getDisplay(sb).setCurrent(key);
						key = null;
						System.gc();
						break;
					
					// Rank opens SpaceBallRank the same way, with 0 and no game.
					case 5:
						keyTurn = false;
						sbrank = new SpaceBallRank(sb, 0, menuStatus, stageNum, null);
						Display.getDisplay(sb).setCurrent(sbrank);
						sbrank = null;
						System.gc();
						break;
					
					// Sound toggle. Setting 1 is saved as "1" when sound goes off and "0" when it
					// goes on; turning it off stops the player, turning it on plays sound 1 at
					// once.
					case 6:
						keyTurn = false;
						if(sb.isSound)
						{
							sb.stopPlayer();
							sb.isSound = false;
							sb.saveSetting(1, "1");
						}
						else
						{
							sb.isSound = true;
							sb.saveSetting(1, "0");
							if(sb.isSound)
								sb.playSound(1);
						}
						this.repaint(0, 0, 176, 220);
						break;
				}
			}
			else
			{
				// Game B quits: playback stops, the app is destroyed, and this screen's references
				// are dropped.
				if(gameAction==Canvas.GAME_B)
				{
					sb.stopPlayer();
					sb.destroyApp(false);
					sb.notifyDestroyed();
					init();
					sb = null;
					System.gc();
				}
				else
				{
					// Any other key leaves keys enabled, as no repaint follows.
					keyTurn = true;
				}
			}
		}
		else
		{
			// With a paused game the selection runs over 2 to 6: down from sound wraps to Continue
			// and up from Continue wraps to sound. Left and right have no entry here and fall to
			// the redraw at the end.
			if((gameAction==Canvas.DOWN)||keyCode==Canvas.KEY_NUM8)
			{
				keyTurn = false;
				if(menuStatus!=6)
				{
					menuStatus++;
				}
				else
				{
					menuStatus = 2;
				}
				try
				{
					if(sb.isSound)
						sb.playSound(2);
				}
				catch(Exception e){}
				this.repaint(0, 0, 176, 220);
			}
			else if((gameAction==Canvas.UP)||keyCode==Canvas.KEY_NUM2)
			{
				keyTurn = false;
				if(menuStatus!=2)
				{
					menuStatus--;
				}
				else
				{
					menuStatus = 6;
				}
				try
				{
					if(sb.isSound)
						sb.playSound(2);
				}
				catch(Exception e){}
				this.repaint(0, 0, 176, 220);
			}
			else if((gameAction==Canvas.FIRE)||keyCode==Canvas.KEY_NUM5)
			{
				keyTurn = false;
				try
				{
					if(sb.isSound)
						sb.playSound(2);
				}
				catch(Exception e){}
				switch(menuStatus)
				{
					// Continue. If the game is paused, headPositionX and headPositionY entries
					// from index 2 up to vLength's size each take the value one place above, so
					// when size is above 2 both arrays need at least size plus 1 entries.
					// Otherwise play is run on a new thread with threadStatus set.
					case 2:
						keyTurn = false;
						if(play.pause)
						{
							int size = play.vLength.size();
							for(int i=2; i<size; i++)
							{
								play.headPositionX[i] = play.headPositionX[i+1];
								play.headPositionY[i] = play.headPositionY[i+1];
							}
						}
						else
						{
							play.threadStatus = true;
							new Thread(play).start();
						}
						// The game is shown last: hiding this menu drops its play reference.
						Display.getDisplay(sb).setCurrent(play);
						play = null;
						System.gc();
						break;
					
					case 3:
						keyTurn = false;
						// Key info, help and rank pass the paused game along, unlike the new-game
						// menu.
						key = new HelpKeyinfo(sb, 1, menuStatus, stageNum, play);
						Display.getDisplay(sb).setCurrent(key);
						key = null;
						System.gc();
						break;
					
					case 4:
						keyTurn = false;
						key = new HelpKeyinfo(sb, 2, menuStatus, stageNum, play);
						Display.getDisplay(sb).setCurrent(key);
						key = null;
						System.gc();
						break;
					
					case 5:
						keyTurn = false;
						sbrank = new SpaceBallRank(sb, 0, menuStatus, stageNum, play);
						Display.getDisplay(sb).setCurrent(sbrank);
						sbrank = null;
						System.gc();
						break;
					
					// Here the toggle only flips the flag and the saved setting; nothing is played
					// or stopped.
					case 6:
						keyTurn = false;
						if(sb.isSound)
						{
							sb.saveSetting(1, "1");
							sb.isSound = false;
						}
						else
						{
							sb.saveSetting(1, "0");
							sb.isSound = true;
						}
						this.repaint(0, 0, 176, 220);
						break;
				}
			}
			else if(gameAction==Canvas.GAME_B)
			{
				sb.stopPlayer();
				sb.destroyApp(false);
				sb.notifyDestroyed();
				init();
				sb = null;
				System.gc();
			}
			else
			{
				// Other keys clear keyTurn and redraw; paint then sets it again.
				keyTurn = false;
				repaint();
			}
		}
	}
	
}
