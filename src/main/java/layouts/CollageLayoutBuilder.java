package layouts;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Makes the collage templates for a photo count: each template is one outline (a list of points in
 * a width x height grid) per photo. The number of templates for n photos is TEMPLATE_COUNTS[n - 1],
 * the length of the thumbnail row the collage screen shows for n photos.
 */
public class CollageLayoutBuilder {
    public static final int[] TEMPLATE_COUNTS = {71, 31, 54, 37, 37, 17, 12, 17, 14, 10, 13, 9, 10, 13, 10};
    private static final float[] RATIOS = {0.5f, 1f / 3f, 2f / 3f, 0.25f, 0.75f, 0.4f, 0.6f};

    public final List<Template> templates = new ArrayList<>();

    public static class Template {
        public final List<List<PointF>> cellPoints = new ArrayList<>();
        /** The outlines applied to existing cells when the collage is resized: the same lists. */
        public final List<List<PointF>> shapes = cellPoints;
        public final List<LayoutCellLink> links = new ArrayList<>();
        public String layoutInfo;
        int width;
        int height;
        boolean shape;
        int selectedIndex = -1;

        public boolean hasShape() {
            return shape;
        }

        /** The cell drawn over the others (a centre shape), or -1. */
        public int getSelectedIndex() {
            return selectedIndex;
        }

        /** One flag an edge of the cell: true where the edge lies on the grid's border. */
        public boolean[] getCornerFlags(int index) {
            return borderEdges(cellPoints.get(index), width, height);
        }
    }

    public static CollageLayoutBuilder create(Context context, int count, int width, int height, boolean scrapbook) {
        return build(context, count, width, height, scrapbook);
    }

    public static CollageLayoutBuilder build(Context context, int count, int width, int height, boolean scrapbook) {
        CollageLayoutBuilder builder = new CollageLayoutBuilder();
        int wanted = TEMPLATE_COUNTS[Math.max(1, Math.min(count, TEMPLATE_COUNTS.length)) - 1];
        Set<String> seen = new HashSet<>();
        Random random = new Random(count * 7919L);
        for (int t = 0; builder.templates.size() < wanted && t < wanted * 200; t++) {
            Template template = new Template();
            template.width = width;
            template.height = height;
            if (scrapbook) {
                scatter(template, count, width, height, t);
            } else if (count == 1) {
                single(template, width, height, t);
            } else if (t > 0 && count > 2 && t % 5 == 4) {
                // a grid of count - 1 cells with the last photo in a centre shape over it
                split(template.cellPoints, rect(0, 0, width, height), count - 1, random, t);
                template.cellPoints.add(polygon(width / 2f, height / 2f, width / 5f, height / 5f, 24, 0f, 1f));
                template.selectedIndex = count - 1;
            } else {
                split(template.cellPoints, rect(0, 0, width, height), count, random, t);
            }
            if (seen.add(key(template))) {
                template.layoutInfo = count + "_" + (builder.templates.size() + 1);
                builder.templates.add(template);
            }
        }
        return builder;
    }

    /** Splits a convex outline into count outlines; template 0 is the even grid. */
    private static void split(List<List<PointF>> out, List<PointF> outline, int count, Random random, int t) {
        if (count == 1) {
            out.add(outline);
            return;
        }
        float[] box = box(outline);
        boolean vertical;
        float ratio;
        int first;
        float slant = 0f;
        if (t == 0) {
            vertical = box[2] - box[0] >= box[3] - box[1];
            first = count / 2;
            ratio = (float) first / count;
        } else {
            vertical = random.nextBoolean();
            first = 1 + random.nextInt(count - 1);
            ratio = count == 2 ? RATIOS[random.nextInt(RATIOS.length)] : (float) first / count;
            if (random.nextInt(4) == 0) {
                slant = (random.nextFloat() - 0.5f) * 0.3f;
            }
        }
        List<PointF>[] halves = cut(outline, box, vertical, ratio, slant);
        split(out, halves[0], first, random, t);
        split(out, halves[1], count - first, random, t);
    }

    /** Cuts a convex outline along a line across it at the given ratio, tilted by slant. */
    @SuppressWarnings("unchecked")
    private static List<PointF>[] cut(List<PointF> outline, float[] box, boolean vertical, float ratio, float slant) {
        PointF a;
        PointF b;
        if (vertical) {
            float x = box[0] + (box[2] - box[0]) * ratio;
            float d = (box[2] - box[0]) * slant;
            a = new PointF(x - d, box[1]);
            b = new PointF(x + d, box[3]);
        } else {
            float y = box[1] + (box[3] - box[1]) * ratio;
            float d = (box[3] - box[1]) * slant;
            a = new PointF(box[2], y - d);
            b = new PointF(box[0], y + d);
        }
        // first: the left (or top) part, the side the ratio measures
        List<PointF> first = new ArrayList<>();
        List<PointF> second = new ArrayList<>();
        int n = outline.size();
        for (int i = 0; i < n; i++) {
            PointF p = outline.get(i);
            PointF q = outline.get((i + 1) % n);
            float sp = side(a, b, p);
            float sq = side(a, b, q);
            (sp >= 0 ? first : second).add(new PointF(p.x, p.y));
            if (sp == 0) {
                second.add(new PointF(p.x, p.y));
            }
            if (sp * sq < 0) {
                float k = sp / (sp - sq);
                PointF c = new PointF(p.x + (q.x - p.x) * k, p.y + (q.y - p.y) * k);
                first.add(c);
                second.add(new PointF(c.x, c.y));
            }
        }
        return new List[]{first, second};
    }

    private static float side(PointF a, PointF b, PointF p) {
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
    }

    /** One photo: the full frame, then shapes (polygons, stars, ellipses) in turn. */
    private static void single(Template template, int width, int height, int t) {
        template.shape = t > 0;
        if (t == 0) {
            template.cellPoints.add(rect(0, 0, width, height));
            return;
        }
        int sides = 3 + (t - 1) % 10;
        int kind = (t - 1) / 10;
        float rx = width / 2f * (kind % 2 == 0 ? 0.95f : 0.8f);
        float ry = height / 2f * (kind % 3 == 2 ? 0.7f : 0.95f);
        float inner = kind % 2 == 1 ? 0.5f : 1f;
        if (kind >= 4 && sides > 8) {
            sides = 48;
            inner = 1f;
        }
        template.cellPoints.add(polygon(width / 2f, height / 2f, rx, ry, sides * (inner < 1f ? 2 : 1),
                kind * 0.3f, inner));
    }

    /** Scrapbook: photos placed in a loose cascade, each a third of the frame. */
    private static void scatter(Template template, int count, int width, int height, int t) {
        for (int i = 0; i < count; i++) {
            float cx = width * (0.25f + 0.5f * ((i * 37 + t * 11) % 17) / 16f);
            float cy = height * (0.25f + 0.5f * ((i * 53 + t * 7) % 13) / 12f);
            template.cellPoints.add(rect(cx - width / 6f, cy - height / 6f, cx + width / 6f, cy + height / 6f));
        }
    }

    /** A regular polygon (inner == 1) or a star (every second point at inner times the radius). */
    private static List<PointF> polygon(float cx, float cy, float rx, float ry, int points, float turn, float inner) {
        List<PointF> out = new ArrayList<>();
        for (int i = 0; i < points; i++) {
            double angle = turn - Math.PI / 2 + 2 * Math.PI * i / points;
            float r = i % 2 == 1 ? inner : 1f;
            out.add(new PointF(cx + (float) Math.cos(angle) * rx * r, cy + (float) Math.sin(angle) * ry * r));
        }
        return out;
    }

    private static List<PointF> rect(float left, float top, float right, float bottom) {
        List<PointF> out = new ArrayList<>();
        out.add(new PointF(left, top));
        out.add(new PointF(right, top));
        out.add(new PointF(right, bottom));
        out.add(new PointF(left, bottom));
        return out;
    }

    private static float[] box(List<PointF> points) {
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (PointF p : points) {
            box[0] = Math.min(box[0], p.x);
            box[1] = Math.min(box[1], p.y);
            box[2] = Math.max(box[2], p.x);
            box[3] = Math.max(box[3], p.y);
        }
        return box;
    }

    private static String key(Template template) {
        StringBuilder sb = new StringBuilder();
        for (List<PointF> cell : template.cellPoints) {
            for (PointF p : cell) {
                sb.append(Math.round(p.x)).append(',').append(Math.round(p.y)).append(';');
            }
            sb.append('|');
        }
        return sb.toString();
    }

    /** Flags, one an edge (point i to point i + 1), for the edges lying on the border of a width x height grid. */
    public static boolean[] borderEdges(List<PointF> points, int width, int height) {
        int n = points.size();
        boolean[] flags = new boolean[n];
        for (int i = 0; i < n; i++) {
            PointF p = points.get(i);
            PointF q = points.get((i + 1) % n);
            flags[i] = (near(p.x, 0) && near(q.x, 0)) || (near(p.x, width) && near(q.x, width))
                    || (near(p.y, 0) && near(q.y, 0)) || (near(p.y, height) && near(q.y, height));
        }
        return flags;
    }

    private static boolean near(float a, float b) {
        return Math.abs(a - b) < 0.5f;
    }
}
