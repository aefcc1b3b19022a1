/*
 * Runs the game as a MIDlet. The first startApp creates the GameCanvas and shows it. pauseApp then
 * shows a PauseDialog, stops the canvas thread and records whether sound was on. The next
 * startApp, reached from the device or from the dialog's continue command, resumes the thread and
 * shows the canvas again. saveData and loadData keep player 1's bytes as record 1 of the record
 * store named data.
 */
package mivozo;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HolySword extends MIDlet
{
    private static Sound sound;
    private GameCanvas gameCanvas;
    /**
     * Set by the constructor, so getInstance gives null until the MIDlet has been constructed.
     */
    private static HolySword instance; // 游戏自身的实例
    public boolean soundOn; // 音效是否开启
    public boolean paused; // 游戏是否已暂停
    public boolean soundWasOn; // 暂停前音效是否开启
    private static AlertType alertType = AlertType.WARNING;
    public HolySword() {
        HolySword.instance = this;
        this.soundOn = true;
    }

    public static HolySword getInstance() {
        return HolySword.instance;
    }

    public void startApp() {
        // pauseApp sets paused, and from then on startApp takes the resume path instead of
        // creating a canvas.
        if (paused) {
            resumeGame();
            showGame();
            // soundWasOn is set only if soundOn was true when paused. The alert sound plays once
            // and re-arms soundOn; otherwise soundOn stays off.
            if(soundWasOn){
                playAlertSound();
                soundWasOn=false;
            }
            else
                disableSound();
        } else {
            initGame();
        }
    }
    
    public void showAlert(String title, String alertText)
    {
        Display display = Display.getDisplay(this);
        PauseDialog pauseDialog=new PauseDialog(this,title,alertText);
        display.setCurrent(pauseDialog);

    }
    
    public void pauseApp() {
    	showAlert("游戏暂停中", "您想继续玩吗？");
        paused = true;
        // Relies on the gameCanvas made by an earlier startApp.
        gameCanvas.stopThread();// 暂停线程
        if(soundOn){
            disableSound();
            soundWasOn=true;
        }
    }

    public void resumeGame() {
        gameCanvas.resumeThread();
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }

    public void initGame() {
        // The canvas is made once, and later calls only show it again.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
        }
        showGame();
    }

    public void showGame() {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
    
    public void playAlertSound() {
        alertType.playSound(Display.getDisplay(this));
        soundOn = true;
    }

    public void disableSound() {
        soundOn = false;
    }

    public static boolean saveData(){
        byte[] bytes=Registry.getPlayer(1).toBytes();
        try{
            RecordStore recordStore=RecordStore.openRecordStore("data",true);
            // A new store has no records, so the first save adds one, which RMS numbers 1. Later
            // saves overwrite record 1, the record loadData reads.
            if(recordStore.getNumRecords()==0)
                recordStore.addRecord(bytes,0,bytes.length);
            else
                recordStore.setRecord(1,bytes,0,bytes.length);
            recordStore.closeRecordStore();
        } catch(RecordStoreException e){
            // Any record-store failure reports false instead of throwing.
            return false;
        }
        return true;
    }
    
    public static boolean loadData() {
        try {
            // Opening with false does not create the store, so before the first save this throws
            // and the catch returns false. A failed read or fromBytes also returns false.
            RecordStore recordStore = RecordStore.openRecordStore("data", false);
            if (recordStore == null)
                return false;
            Registry.getPlayer(1).fromBytes(recordStore.getRecord(1));
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
	private static byte[] hexToBytes(String hex) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new Exception("Must error");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			String b = hex.substring(i * 2, i * 2 + 2);
			if (b.charAt(0) == '-') {
				throw new Exception("Invalid hex digit: -");
			}
			int n = 0;
			try {
				n = Integer.parseInt(b, 16);
			} catch (NumberFormatException nfe) {
			}
			bytes[i] = (byte) n;
		}
		return bytes;
	}
}
