/*
 * Shows a message form. For the pause title it offers continue and exit commands and passes them
 * back to HolySword's startApp or exitApp.
 */
package mivozo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class PauseDialog extends Form implements CommandListener
{
    private HolySword game;

    public PauseDialog(HolySword game,String title,String alertText) {
        super(title);
        this.game=game;
        append(alertText);
        // Any other title gets the text but no commands from this constructor.
        if (title.equals("游戏暂停中")) {
            addCommand(new Command("继续",Command.OK, 1));
            addCommand(new Command("退出",Command.EXIT, 1));
        }
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getLabel() == "确定"||command.getLabel() == "退出")
        	game.exitApp();
        else if(command.getLabel() == "继续")
        	game.startApp();
    }
    
}
