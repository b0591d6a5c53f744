package project.android.imageprocessing.filter;

// Stand-in for the GL render library's pass-through filter.
public class NothingFilter extends BasicFilter {
}
