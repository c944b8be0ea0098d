/*
 * Shows a seven-entry high-score table and records the score just played into it. The constructor
 * loads images and calls readScore, which opens the "spaceball" record store, parses each record,
 * inserts the current score into rank order and writes all seven records back while leaving the
 * store open. paint draws the table from the parsed arrays and enables keys. hideNotify closes the
 * store, and pressing the C game action builds the main screen and drops this screen's references.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class SpaceBallRank extends Canvas {

	SpaceBall sb;
	Image rankTile;     //´ÙÀÓÇ¥½Ã
	Image rankTitle;    //Å¸ÀÌÆ² 
	Image rankTitle2;    //Å¸ÀÌÆ² 
	Image menu_c;       //¸Þ´í ¾ÆÀÌÄÜ
	Image helpback0;
	String scoreRecord[] = new String[7];
	/**
	 * Row 0 holds the x and row 1 the y of each rank line, so rank i is drawn at x 8 and y 55 +
	 * 20*i.
	 */
	int scorePosition[][] = {{8,8,8,8,8,8,8},{55,75,95,115,135,155,175}};
	/**
	 * Per-rank date text as "yy/mm/dd"; these arrays run parallel to arr_stage and arr_score.
	 */
	String arr_data[] = new String[7];
	String arr_stage[] = new String[7];
	String arr_score[] = new String[7];
	int score;
	int menuStatus;
	int stageNum;
	int position;
	Font font;
	boolean keyTurn = false;
	SpaceBallPlay play;
	RecordStore rs ;	
	int year, month, day;
	String strYear="";
	public SpaceBallRank(SpaceBall sb, int score, int status, int stage, SpaceBallPlay play) {
		setFullScreenMode(true);
		
		this.sb = sb;
		this.score = score;
		this.menuStatus = status;
		this.stageNum = stage;
		this.play = play;
		
		try {
			helpback0 = Image.createImage("/img/helpback0.png");
			rankTile = Image.createImage("/img/ranktile.png");
			rankTitle2 = Image.createImage("/img/ranktitle2.png");
			// Only language 0 or 1 loads a title image; any other value leaves rankTitle null.
			switch(sb.lang) {
			case 0: //¿µ¾î Menu 
				rankTitle = Image.createImage("/img/eng/menurank.png");
			break;
			case 1: //Áß±¹¾î Menu
				rankTitle = Image.createImage("/img/china/menurank.png");
			break;
			default:
			break;						
			}
		}catch(Exception e) {}
		
		font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		readScore();
	}
	
	protected void showNotify() {}
	protected void hideNotify() {
		try{
			rs.closeRecordStore();
			rs = null;
			System.gc();
		}catch(Exception e) { }
	}
		
	// ------------------------------------------------------------------------
	// ( # 6-1. °æÁÖ Á¡¼ö Æû )
	// ------------------------------------------------------------------------
	public void paint(Graphics g) {
		g.setClip(0,0,176,220);
		
		// Tiles 48-by-23 background images in 10 rows, shifting even rows 24 pixels left for a
		// staggered pattern.
		for(int i=0;i<5;i++){
			for(int j=0;j<10;j++){
				if(j%2==0){
					g.drawImage(helpback0, i*48-24, j*23, g.LEFT|g.TOP);
				}else g.drawImage(helpback0, i*48, j*23, g.LEFT|g.TOP);
			}
		}
		
		g.drawImage(rankTitle, 86, 12, g.HCENTER|g.TOP);
				
		// È­»óÀÌ ½Ã°£À» ¸ðµÎ ¼ÒºñÇØ¼­ ±× ÀÚ¸®¿¡ ³ª¸¦ ´ã´çÇÏÀÚ ...
		g.setFont(font);
		for ( int i=0; i<scoreRecord.length; i++ ) {
			// Zero scores are blanked so an unused rank shows only its number.
			if ( arr_score[i].equals("0") )
				arr_score[i] = "";		
			g.setColor(0,0,0);
			g.drawString(Integer.toString(i+1), scorePosition[0][i], scorePosition[1][i], g.LEFT|g.TOP);
			if ( ( arr_data[i] != null) && (arr_stage[i] != null) && (arr_score[i] != null) )
				for ( int s=0; s<3; s++ ) {					
					g.drawString(arr_data[i], scorePosition[0][i]+15, scorePosition[1][i], g.LEFT|g.TOP);
					g.drawString(arr_stage[i], scorePosition[0][i]+95, scorePosition[1][i], g.RIGHT|g.TOP);
					g.drawString(arr_score[i], scorePosition[0][i]+140, scorePosition[1][i], g.RIGHT|g.TOP);
				}
		}
		
		// Keys are ignored until the first paint has run.
		keyTurn = true;
	}
	
	// ------------------------------------------------------------------------
	// ( # 6-2. RMS¿¡ µî·Ï µÈ ¸®¼ÒÀÇ ¹è¿­À» ¾ÐÃà, º¹±Í ½ÃÅ²´Ù =0= )
	// ------------------------------------------------------------------------	
	public void readScore() {
		try{			
			rs = RecordStore.openRecordStore("spaceball", true);			
			int recSize = rs.getNumRecords(); 
			byte[] bRecord = null;													
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			strYear=String.valueOf(year);
			// Keeps only the year's digits after the first two.
			strYear= strYear.substring(2);
			month = cal.get(Calendar.MONTH)+1;
			day  = cal.get(Calendar.DATE);

			
			// Pads the store with "&&&" records so record IDs 1 to 7 can be read below.
			if (recSize < 7) {
				for (int ix=recSize;ix<7;ix++) {
					bRecord = "&&&".getBytes();
					rs.addRecord(bRecord, 0, bRecord.length);
				}
				recSize = 7;
			}				
						
			for (int ix=0;ix<recSize; ix++) {
				bRecord = rs.getRecord(ix + 1);											
				// ÀÐ¾î¿ÍÀÏ ±âÁØ
				scoreRecord[ix] = new String(bRecord);	
				// Each record has the form date&stage&score&; an "&&&" record yields three empty
				// strings.
				if (scoreRecord[ix].indexOf("&") != -1) {
					
					int firstIndex = scoreRecord[ix].indexOf("&");
					arr_data[ix] = scoreRecord[ix].substring(0, firstIndex);
					
					int secondIndex = scoreRecord[ix].indexOf("&", firstIndex+1);
					arr_stage[ix] = scoreRecord[ix].substring(firstIndex+1, secondIndex);
					
					int thridIndex = scoreRecord[ix].indexOf("&", secondIndex+1);
					arr_score[ix] = scoreRecord[ix].substring(secondIndex+1, thridIndex);					
				}
			}
							
			for (int ii=0; ii<7; ii++) {						
				if (arr_score[ii].equals("")) 
					arr_score[ii] = "0";					
															
				// Walks ranks from best to worst; with stored scores 900, 500, 300 and a score of
				// 400, indices 0 and 1 continue and index 2 takes the insert.
				if ( score < Integer.parseInt(arr_score[ii]) ) {						
					// °¡Àå ³·Àº Á¡¼ö¿¡ µ¹¸®ÁöÀÌÁö¸¸ ÃÊ±âÈ­ ¾È ÇÑ µ¥ÀÌÅÍ°¡ ¾øÀ»¶§ 
					// ÃÊ±âÈ­ µÇ°Ô µÈ´Ù.
					if (ii == 6 && position == 0) score = 0;
					continue;
				}else {				
					// Shifts ranks ii..5 down one place, dropping rank 6, to open slot ii; with a
					// zero score the shifted slots are blanked instead.
					for ( int jj=5; jj>=ii; jj-- ) {						
						if ( score > 0 ) {
							arr_data[jj+1] = arr_data[jj];
							arr_stage[jj+1] = arr_stage[jj];
							arr_score[jj+1] = arr_score[jj];
						}else {
							arr_data[jj+1] = "";
							arr_stage[jj+1] = "";
							arr_score[jj+1] = "";								
						}								
					}
					if ( score > 0 ) {
						// Months and days below 10 get a leading zero.
						if(month <10 && day<10)
							arr_data[ii] = strYear+"/"+"0"+month+"/"+"0"+day;
						else if(month <10)
							arr_data[ii] = strYear+"/"+"0"+month+"/"+day;
						else if(day <10)
							arr_data[ii] = strYear+"/"+month+"/"+"0"+day;
						else
							arr_data[ii] = strYear+"/"+month+"/"+day;
						
						arr_stage[ii] = Integer.toString(stageNum);
						arr_score[ii] = Integer.toString(score);
					}else {
						arr_data[ii] = "";
						arr_stage[ii] = "";
						arr_score[ii] = "";							
					}
					// Remembers the slot that was filled and stops after a single insert.
					position = ii;
					break;
				}				
			}	
			
			String comp = "";
			byte data[] = null;
			for (int ii=0; ii<7; ii++) {
				// Empty or zero ranks are saved back as "&&&" so the next read parses them as
				// blank.
				if (arr_score[ii].equals("0") || arr_score[ii].equals("")) comp = "&&&";
				else comp = arr_data[ii]+"&"+arr_stage[ii]+"&"+arr_score[ii]+"&";
				
				data = comp.getBytes();
				rs.setRecord(ii + 1, data, 0, data.length);
				data = null;
			}
			
		}catch(Exception e) {	}
	}
	private void init(){
		// Clears this screen's references once control has passed to the main screen.
		if ( sb != null ) sb = null;
		if ( rankTile != null ) rankTile = null;
		if ( rankTitle != null ) rankTitle = null;
		if(scoreRecord != null) scoreRecord = null;
		if(scorePosition != null) scorePosition = null;
		if(font != null) font = null;
		if ( play != null ) play = null;
		if(menu_c != null) menu_c = null;
	}
	public void keyPressed(int keyCode) {
		if (!keyTurn)	return;
		// Only the C game action leaves the table; the flag is cleared first so repeat presses
		// before the screen changes do nothing.
		if (getGameAction(keyCode) == GAME_C)  {					
			keyTurn = false;
			SpaceBallMain mm = new SpaceBallMain(sb, false, menuStatus, stageNum, false, play);
			Display.getDisplay(sb).setCurrent(mm);
			
			init();
			System.gc();
		}		
	}	
}
