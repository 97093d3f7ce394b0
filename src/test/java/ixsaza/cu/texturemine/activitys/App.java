package ixsaza.cu.texturemine.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import datahost.ContentServer;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.fragments.ParentFragment;

/** Starts the app as Android would, against the content stand-in, and runs its main looper. */
final class App {

    /** A copy of the sample content that a test may change, served from now on. */
    static File serveCopy() throws Exception {
        Path copy = Files.createTempDirectory("content");
        try (Stream<Path> files = Files.walk(ContentServer.SAMPLE.toPath())) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(ContentServer.SAMPLE.toPath().relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        ContentServer.serve(copy.toFile());
        return copy.toFile();
    }

    /** The last started MainActivity's controller, to destroy it as Android does on a rotation. */
    static ActivityController<MainActivity> controller;

    /** Starts MainActivity and waits until the catalogue is shown or the load has ended. */
    static MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        idleUntil(() -> activity.myPagerAdapter != null && activity.filterable != null && activity.searchView != null
                || activity.dialog_ != null && !activity.dialog_.isShowing() || activity.isFinishing());
        return activity;
    }

    /** Holds back the content stand-in, which answers one connection at a time, until the socket closes. */
    static Socket holdServer() throws Exception {
        Socket hold = new Socket("data-host.example", 443);
        hold.getOutputStream().write(22); // a TLS handshake's first byte, whose rest never comes
        return hold;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs what the main looper has due, with a few frames' time. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Draws the screen frame by frame for half a second, so that slides such as the drawer's end. */
    static void draw(MainActivity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            screen.draw(canvas);
        }
    }

    static RecyclerView list(MainActivity activity) {
        View tab = ((ParentFragment) activity.myPagerAdapter.getCurrentFragment()).getFilterable().getView();
        return (RecyclerView) tab.findViewById(R.id.recycler);
    }

    /** "title | creator | version" of each shown row of the open tab; hidden rows as "-". */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            rows.add(row.findViewById(R.id.relativeLayout2).getVisibility() != View.VISIBLE ? "-"
                    : text(row, R.id.title_textView) + " | " + text(row, R.id.title_creator) + " | " + text(row, R.id.version_textView));
        }
        return rows;
    }

    /** The laid-out row at the position of the open tab. */
    static View row(MainActivity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the tab and gives its rows. */
    static List<String> rows(MainActivity activity, int tab) {
        activity.viewPager.setCurrentItem(tab);
        idle();
        return rows(activity);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
