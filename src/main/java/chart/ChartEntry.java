package chart;

/**
 * One entry of a chart, as ChartController.getEntry hands it out. Nothing reads a member of it.
 */
public class ChartEntry {
}
