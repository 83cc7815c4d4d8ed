/*
 * Entry point of the MIDlet. The constructor publishes itself in the static instance, builds the
 * MainCanvas, loads configuration and creates the MBoxClient; startApp then shows the canvas. The
 * paused flag blocks both the show in startApp and the hideNotify call in pauseApp. The static
 * exit and openUrl reach the platform through instance, so they work only while it is set, and
 * exit clears it.
 */
package unnamed;

import com.tencent.mbox.MBoxClient;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Run extends MIDlet {
	
	private MainCanvas screen;
	
	private static Display display;
	
	public static Run instance;
	
	static MBoxClient client;
		
	public static boolean paused=false;
	
	public Run() {
		System.out.println("@@@");
		System.gc();
		
		instance=this;
		
		screen=new MainCanvas();
		
		display=Display.getDisplay(this);
		
		ConfigLoader.load();
		
		try {
			instance.getAppProperty("MIDlet-Description");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		instance.getAppProperty("GameCenterUrl");
		// screenWidth and screenHeight are declared further down but are already 320 and 240 here,
		// because static initializers run when the class loads, before any instance is built.
		client=new MBoxClient(instance,
				display,
				this.screen,
				this.screen,
				screenWidth,
				screenHeight,
				GameUtils.keySoftLeft,
				GameUtils.keySoftRight,
				68,
				41,
				"");

	}
	
	protected void destroyApp(boolean arg0) throws MIDletStateChangeException {
		
	}
	
	protected void pauseApp() {
		if(!paused){
			screen.hideNotify();
		}
	}
	
	protected void startApp() {
		if(!paused){
			display.setCurrent(screen);			
		}
	}
	
	public static void exit(){
		try {
			instance.destroyApp(true);
			System.gc();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
		instance.notifyDestroyed();
		instance=null;
	}
	
	public static void openUrl(String url){
		try {
			System.out.println(url);
			instance.platformRequest(url);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static int screenWidth = 320;
	
	public static int screenHeight = 240;
	
	public static String initialCode="E62";
	
	public static String recordStoreName="BSMQ";
	
	static {
		byte[] bytes={
			0x28, 0x14, 0x14, 0x14, 0x14
		};
	}

}
