/*
 * Shows a titled message form. Only the pause title gets continue and exit commands, and the form
 * is its own listener. Exit calls HolySword.exitApp and continue calls HolySword.startApp.
 */
package mivozo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageForm extends Form implements CommandListener {

    private HolySword game;

    public MessageForm(HolySword game, String title, String message) {
        super(title);
        this.game = game;
        append(message);

        // Other titles add no commands here, so such a form offers no command of its own.
        if (title.equals("游戏暂停中")) {
            addCommand(new Command("继续", Command.OK, 1));
            addCommand(new Command("退出", Command.EXIT, 1));
        }

        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getLabel() == "确定" || command.getLabel() == "退出") {
            game.exitApp();
        } else if (command.getLabel() == "继续") {
            // startApp resumes the paused canvas, since pauseApp set paused.
            game.startApp();
        }
    }
}
