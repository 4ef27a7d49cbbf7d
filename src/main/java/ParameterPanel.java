/*
 * Lays out nine labelled numeric inputs with three decimal places in a titled panel. Their codes,
 * tooltips and defaults come from TestCatalog. getValue and getValues read the fields, and
 * setRowEnabled enables only the parameters that TestCatalog marks applicable to a test.
 */
import java.awt.Font;
import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ParameterPanel extends JPanel
{
	private NumberField[] inputs;
	private JLabel[] labels;
	private final int PARAMETER_COUNT=9;
	
	public ParameterPanel(String title)
	{
		// The 10×2 grid puts one label/field pair per row; the nine parameters fill nine rows.
		setLayout(new GridLayout(10,2,10,10));
		setFont(new Font("Helvetica",Font.PLAIN,14));
		Font numberFont = new Font("Courier", Font.BOLD, 12);
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMinimumIntegerDigits(1);
		formatter.setMinimumFractionDigits(3);
		formatter.setMaximumFractionDigits(3);
		inputs = new NumberField[PARAMETER_COUNT];
		labels = new JLabel[PARAMETER_COUNT];
		for (int i=0; i<PARAMETER_COUNT; i++)
		{
			// The last two arguments depend on the index: indexes 0–1 get 0 to 1000, 2–3 get 0 to
			// 0.999, index 4 gets -1 to 1, and the rest get 0 to 1.
			if (i == 0 || i == 1) inputs[i] = new NumberField(TestCatalog.getParameterDefault(i), 4, formatter, 0.00, 1000);
			else if (i == 2 || i == 3) inputs[i] = new NumberField(TestCatalog.getParameterDefault(i), 4, formatter, 0.00, 0.999);
			else if (i == 4) inputs[i] = new NumberField(TestCatalog.getParameterDefault(i), 4, formatter, -1.00, 1.00);
			else inputs[i] = new NumberField(TestCatalog.getParameterDefault(i), 4, formatter, 0.00, 1.00);
			inputs[i].setFont(numberFont);
			labels[i] = new JLabel();
			labels[i].setText(TestCatalog.getParameterCode(i));
			labels[i].setToolTipText(TestCatalog.getParameterDescription(i));
			add(labels[i]);
			add(inputs[i]);
		}
		// The titled and etched borders are wrapped around whatever border the panel already has.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), 
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), getBorder()));
	}
	
	public double getValue(int index)
	{	
		// An index of 9 or more reads as 0.
		if (index < PARAMETER_COUNT)return inputs[index].getValue();
		else return 0;
	}
	
	public double[] getValues()
	{
		double[] values = new double[PARAMETER_COUNT];
		for (int i=0; i<PARAMETER_COUNT; i++)
		{
			values[i] = inputs[i].getValue();
		}
		return values;
	}
	
	/**
	 * Each field is enabled only when TestCatalog marks that parameter as applicable to the test.
	 */
	public void setRowEnabled(int testIndex)
	{
		for (int i = 0; i < PARAMETER_COUNT; i++) 
		{
			boolean applicable = TestCatalog.isParameterApplicable(testIndex, i);
			inputs[i].setEnabled(applicable);
		}
	}
}
