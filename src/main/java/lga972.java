/*
 * Entry point: tries the system look and feel, silently keeping the default if that fails, then
 * shows a centred, fixed-size 640×480 LgaFrame.
 */
import javax.swing.UIManager;

public class lga972
{
	public static void main(String[] args)
	{
		try
		{
 		 UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e) 
		{
		}
		LgaFrame fdrWindow = new LgaFrame();
		fdrWindow.setSize(640,480);
		fdrWindow.centerWindow();
		fdrWindow.setVisible(true);
		fdrWindow.setResizable(false); 
	}
}
