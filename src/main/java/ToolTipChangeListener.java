/*
 * A slider listener that sets the tooltip to the slider's raw, unscaled integer value, unlike
 * LgaFrame's own listeners, then reruns the frame's input check through validateAction.
 */
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToolTipChangeListener  implements ChangeListener{

    private final LgaFrame lgaFrame;

    public ToolTipChangeListener(LgaFrame lgaFrame) {
        this.lgaFrame = lgaFrame;
    }

    public void stateChanged(ChangeEvent e){
       JSlider source = (JSlider)e.getSource();
       source.setToolTipText(String.valueOf(source.getValue()));
       LgaFrame.validateAction(lgaFrame);
    }
}
