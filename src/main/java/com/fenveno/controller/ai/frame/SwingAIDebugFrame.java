/*
 * Swing window that shows the AI's reasoning in three stacked rows: a grid of action options
 * between game objects, a table of projects with their priorities, and a scrolling text log. Each
 * refresh call builds a fresh read-only table model over the data passed in. The model reads that
 * data lazily whenever Swing repaints, rather than copying it. The frame becomes visible as soon
 * as it is constructed.
 */
package com.fenveno.controller.ai.frame;

import com.fenveno.controller.ai.frame.base.AIDebugFrame;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.GameObject;
import com.fenveno.feature.manager.FeatureManager;

import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * SwingAIDebugFrame shows AI analysis using javax.swing
 * 
 */
public class SwingAIDebugFrame extends JFrame implements AIDebugFrame {

    private static final long serialVersionUID = -372566072819151049L;

    private static final String NEWLINE = "\n";

    private final JTextArea _textAreaLog;

    private final JTable _tableActionOptions;

    private final JTable _tableProjects;

    private final DecimalFormat _decimalFormatThreeDigits = new DecimalFormat("#.###");

    /**
     * The 3x1 grid gives the three panes equal height in a fixed 600x500 window.
     */
    public SwingAIDebugFrame() {
        super();
        setLayout(new GridLayout(3, 1));
        setSize(600, 500);
        setResizable(false);

        // Threat Table Model
        _tableActionOptions = new JTable();
        // With auto-resize off, the preferred column widths set on refresh are kept, and the pane
        // scrolls horizontally instead of squeezing columns.
        _tableActionOptions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _tableActionOptions.setEnabled(false);
        JScrollPane scrollPane1 = new JScrollPane(_tableActionOptions);
        // The scroll step comes from a feature setting, and only the action-options pane gets it.
        scrollPane1.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
        scrollPane1.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
        add(scrollPane1);

        // Project Table Model
        _tableProjects = new JTable();
        _tableProjects.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _tableProjects.setEnabled(false);
        JScrollPane scrollPane2 = new JScrollPane(_tableProjects);
        add(scrollPane2);

        // Log
        _textAreaLog = new JTextArea();
        JScrollPane scrollPane3 = new JScrollPane(_textAreaLog);
        add(scrollPane3);

        setVisible(true);
    }

    @Override
    public void addToLog(String text) {
        _textAreaLog.append(text + NEWLINE);
        // Moving the caret to the end keeps the newest line in view.
        _textAreaLog.setCaretPosition(_textAreaLog.getDocument().getLength());
    }

    @Override
    public void forceThreatTableRefresh(final ActionOptionsTable threatTable) {

        // When the table is not ready, the previous model is left displayed.
        if (!threatTable.isReady()) {
            return;
        }
        // Each getter checks isReady again because the model queries threatTable on every repaint,
        // not just now.
        TableModel tableModel = new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getColumnName(int x) {
                if (!threatTable.isReady()) {
                    return null;
                }
                if (x == 0) {
                    return "";
                }
                // Column 0 holds row labels, so column x shows object x-1.
                GameObject gameObject = threatTable.getThreatTableGameObjects()[x - 1];
                // Two spaces of padding let substring(0,2) work on short names: "A" becomes "A ".
                return (gameObject.getName() + "  ").substring(0, 2);
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            @Override
            public int getColumnCount() {
                int count = 0;
                if (!threatTable.isReady()) {
                    return count;
                }
                count = threatTable.getThreatTableGameObjects().length;
                // The table has one object column per object plus the label column, so n objects
                // give an n by n+1 grid.
                return count + 1;
            }

            @Override
            public int getRowCount() {
                int count = 0;
                if (!threatTable.isReady()) {
                    return count;
                }
                count = threatTable.getThreatTableGameObjects().length;
                return count;
            }

            @Override
            public Object getValueAt(int x, int y) {
                if (!threatTable.isReady()) {
                    return null;
                }
                // Row x and column x+1 are the same object, so the diagonal stays blank.
                if (x + 1 == y) {
                    return "";
                }
                if (y == 0) {
                    GameObject gameObject = threatTable.getThreatTableGameObjects()[x];
                    return (gameObject.getName() + "  ").substring(0, 2);
                }
                // y-1 turns the column back into an object index. Only the first option is shown:
                // 1.23456 with action id 7 reads "1.235 7". A null array gives an empty cell.
                ActionOption[] actionOptions = threatTable.getActionOptionsByGrid(x, y - 1);
                if (actionOptions != null) {
                    return _decimalFormatThreeDigits.format(actionOptions[0].getThreatValue()) + " " + actionOptions[0].getActionId();
                } else
                    return null;
            }
        };
        _tableActionOptions.setModel(tableModel);
        Enumeration<TableColumn> e = _tableActionOptions.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            column.setPreferredWidth(80);
        }
    }

    @Override
    public void forceProjectsRefresh(final List<AIProject> projects) {
        // The model keeps the given list itself, so later changes to it show on the next repaint.
        TableModel tableModel = new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getColumnName(int x) {
                // Column 0 shows the project's text; column 1 shows its priority.
                if (x == 0) {
                    return "Project";
                } else {
                    return "Priority";
                }
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public int getRowCount() {
                int count = projects.size();
                return count;
            }

            @Override
            public Object getValueAt(int x, int y) {
                if (y == 0) {
                    return projects.get(x).toString();
                } else {
                    return projects.get(x).getPriority();
                }
            }
        };
        _tableProjects.setModel(tableModel);
        Enumeration<TableColumn> e = _tableProjects.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            column.setPreferredWidth(200);
        }
    }

    @Override
    public void clearLog() {
        _textAreaLog.setText("");
    }

    @Override
    public void setTitle(String text) {
        super.setTitle(text);
    }

    @Override
    public void shutdown() {
        // Disposing releases the window's native resources; the log and tables are not cleared
        // first.
        super.dispose();
    }
}
