// Stands in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart is not served): the chart's caption; this stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
