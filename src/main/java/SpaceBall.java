import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet entry point. It holds the language, the sound setting and the one shared sound Player
 * used by all screens.
 */
public class SpaceBall extends MIDlet{
	SpaceBallMain main;
	StageMap sm;
	boolean started=false;
	Display display;
	Displayable displayable;
	boolean isSound = true;
	boolean isEng = true;
	InputStream is = null;
	Player player;
	RecordStore rs;
	int midlet_state = 0;
	int lang;
	
	public SpaceBall(){
		
		// 기종별 언어 바꾸기
		String lang_txt = System.getProperty("LGE.language");
		// Only the exact "CHINESE" property selects lang 1. A missing or unknown value falls back
		// to 0, which keeps lang within the 0..1 range the screens load images for.
		if(lang_txt!=null){
			if(lang_txt.equals("ENGLISH")){
				lang = 0;
			}else if(lang_txt.equals("CHINESE")){
				lang = 1;
			}else{
				lang = 0;
			}
		}else{
			lang = 0;
		}
		
		// The sound setting must be loaded before the main screen is built, because that screen
		// may read isSound.
		loadSetting();
		main = new SpaceBallMain(this,true,0,1,true,null);
		sm = new StageMap();
	}
	
	public void startApp() {
		if(!started){
			display=Display.getDisplay(this);
			display.setCurrent(main);
			started=true;
		}
		// A screen still on show is not set again: the host would hide it first. The screens keep
		// their images through a hide while the MIDlet is paused on them, and only then.
		else{
			if(display.getCurrent()!=displayable){
				display.setCurrent(displayable);
			}
			displayable = null;
		}
	}
		
	public void destroyApp(boolean unconditional){}
		
	 public void pauseApp(){
		 displayable=display.getCurrent();
	}
	 
	public void loadSetting(){
		try {
			if(rs != null) rs.closeRecordStore();
		   	 rs = RecordStore.openRecordStore("setting", true);
      
		   	 // The first run writes record 1 as "0", so getRecord(1) exists afterwards. "0" means
		   	 // sound is on and anything else means off.
		   	 if(rs.getNumRecords() == 0){
			    byte b[] = "0".getBytes();
			    rs.addRecord(b, 0, b.length);
		   	 }

		   	 if(new String(rs.getRecord(1)).equals("0")) isSound = true;
		   	 else isSound = false;
		   	 
		    rs.closeRecordStore();
		}catch (Exception e){}
	}
		
	/**
	 * rid is a record id starting at 1. Record 1 is the sound setting read by loadSetting.
	 */
	public void saveSetting(int rid, String data) {
		 try{
		   	 rs = RecordStore.openRecordStore("setting", true);
		   	 
		   	 byte b[] = data.getBytes();
		   	 rs.setRecord(rid, b, 0, b.length);

		   	 rs.closeRecordStore();
		   }catch (Exception e){
			   e.printStackTrace(); 
		  } 
	}
	
	public void playSound(int num) {
		  try {
			  // Only one tune plays at a time. The previous Player is stopped and closed before a
			  // new one starts.
			  defplayer();
			  
			  // A num outside 1..8 leaves the path empty. The resource or player creation then
			  // fails, and the Throwable handler just drops the player.
			  String path = "";
			  switch (num) { 
			  	 // 소개음
			 	 case 1: 
			 		 path = "/sound/mpIntro.mid";
			 	  	break; 
		    	 // 메인노래
			     case 2:
		    		 path ="/sound/mpMenu.mid";
		    		 break;
		         // 시작음
			     case 3:
		    		 path ="/sound/mpStart.mid";
		    		 break;
		         // 공 없어지는음
			     case 4: 
			         path ="/sound/mpBallRemove.mid";
			    	 break;
			     // 위험할때
			     case 5: 
			    	 path ="/sound/mpDanger.mid";
			    	 break;
			     // 공먹는음
			     case 6: 
			    	 path ="/sound/mpEatBall.mid";
			    	 break;
			     // 스테이지 클리어할때
			     case 7: 
			    	 path ="/sound/mpClear.mid";
			    	 break;
			     // 게임오버
			     case 8: 
			    	 path ="/sound/mpFail.mid";
			    	 break;
			   }
			   is = this.getClass().getResourceAsStream(path);
			   player = Manager.createPlayer(is,"audio/midi");
			   player.realize();
			   player.prefetch();
			   player.start();
		  }catch(Throwable e){
			  reset();
		  }
	  }
	  
    void defplayer() throws MediaException {
    if(player != null) {
    		// A player whose tune has ended is closed already, and stop throws on it.
    		try {
    			player.stop();
    		} catch(IllegalStateException e) {}
    		player.close();
        }
    player = null;
    System.gc();
    }
    
    void reset() {
    // A player that was made but failed to play, or failed to stop, is still let go of.
    if(player != null) player.close();
    player = null;
    System.gc();
    }
    
    void stopPlayer(){
        try {
			defplayer();
		} catch (MediaException e) {
		}
    }
}
