/*
 * Shows one URLS entry and lets the user install it as a resource pack. The entry arrives as
 * strings in the argument bundle built by getInstance. The install button runs a storage
 * permission check from an interstitial callback; once permission is granted, either the launcher
 * starts or a Downloader gets the title plus main and backup URLs. The Downloader reports back
 * through the ModLoadingListner methods: setLoadSuccess records the downloaded pack's UUID and
 * version at the head of the global resource pack file, and loadSuccess turns the button into a
 * play button. Recovery deletes that global file after a confirmation dialog.
 */
package ixsaza.cu.texturemine.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ixsaza.cu.texturemine.ExtraAdsManager;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.activitys.MainActivity;
import ixsaza.cu.texturemine.data.URLS;
import ixsaza.cu.texturemine.help_class.Constant;
import ixsaza.cu.texturemine.help_class.Downloader;
import ixsaza.cu.texturemine.help_class.LauncherStart;
import ixsaza.cu.texturemine.help_class.mcpe.AddonInstaller;
import ixsaza.cu.texturemine.help_class.mcpe.ResourcePack;
import ixsaza.cu.texturemine.help_class.mcpe.ResourcePackGlobal;
import ixsaza.cu.texturemine.interfaces.ModLoadingListner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class InfoFragment extends Fragment implements PermissionListener, ModLoadingListner {
    ImageLoader imageLoader;
    DisplayImageOptions options;
    TextView title, author, description, version;
    ImageView imageView;
    View view;
    Button installButton, recovery_world;
    Downloader downloader;
    LauncherStart launcherStart;

    /**
     * onCreateView and onPermissionGranted read back the bundle keys written here, so renaming a
     * key on one side breaks the other. The arguments also survive fragment recreation.
     */
    public static InfoFragment getInstance(URLS urls) {
        InfoFragment frag = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("title", urls.getTitle());
        args.putString("image", urls.getImg());
        args.putString("version", urls.getVersion());
        args.putString("tag", urls.getTag());
        args.putString("author", urls.getAuthor());
        args.putString("description", urls.getDescr());
        args.putString("fileUrl_zip", urls.getTexture());
        args.putString("fileUrl_zip_b", urls.getTexture_backup());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity: its toolbar and tabs are hidden, and its image loader
        // and options are reused.
        view = inflater.inflate(R.layout.info_frag, container, false);
        ((MainActivity) getActivity()).hideToolbarAndTabs();
        imageLoader = ((MainActivity) getActivity()).imageLoader;
        options = ((MainActivity) getActivity()).options;
        imageView = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title_info);
        version = (TextView) view.findViewById(R.id.version_info);
        author = (TextView) view.findViewById(R.id.author);
        description = (TextView) view.findViewById(R.id.description);

        installButton = (Button) view.findViewById(R.id.install_b);
        recovery_world = (Button) view.findViewById(R.id.recovery_b);

        // Passing this makes the fragment the Downloader's listener, which is how setLoadSuccess
        // and loadSuccess here get called.
        downloader = new Downloader((AppCompatActivity) getActivity(), this);
        launcherStart = new LauncherStart(getContext());

        installButton.setOnClickListener(new InstallClickListener());
        recovery_world.setOnClickListener(new RecoveryClickListener());

        title.setText(getArguments().getString("title"));
        // The label resource and the value are joined with one space.
        author.setText(getActivity().getResources().getText(R.string.author) + " " + getArguments().getString("author"));
        version.setText(getActivity().getResources().getText(R.string.version) + " " + getArguments().getString("version"));

        description.setText(getArguments().getString("description"));

        if (imageLoader != null) {
            imageLoader.displayImage(getArguments().getString("image"), imageView, options);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A download started from this view has nothing to report to once it is gone.
        downloader.cancel();
        super.onDestroyView();
    }

    private void checkStoragePermission() {
        TedPermission.with(getActivity())
                .setPermissionListener(this)
                .setDeniedMessage(R.string.permission_ask)
                .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    @Override
    public void onPermissionGranted() {
        // Asks the Downloader, not this class's loadSuccess, whether a download already succeeded;
        // if so the launcher runs, otherwise a download starts from the stored URLs.
        if (downloader.loadSuccess()) {
            launcherStart.run();
        } else {
            downloader.setData(getArguments().getString("title"), getArguments().getString("fileUrl_zip"), getArguments().getString("fileUrl_zip_b"));
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean loadSuccess() {
        installButton.setText(R.string.play);
        installButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        installButton.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.playP));
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_complete), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void setLoadSuccess(File file) {
        // When the file exists, the current global list is read, or an empty list is used if the
        // global file is absent, as it is right after recovery deletes it.
        if (file.exists()) {
            File fileRes = new File(Constant.PATH_GLOBAL_RESOURCE_PACK);
            List<ResourcePackGlobal> list = fileRes.exists() ? AddonInstaller.parseGlobalManifestFile(fileRes) : new ArrayList<ResourcePackGlobal>();
            ResourcePack pack = AddonInstaller.parseManifestFile(file);
            if(pack != null){
                // Inserting at index 0 puts the newest install first; the whole list is then
                // written back over the global file.
                list.add(0,new ResourcePackGlobal(pack.getHeader().getUuid(),pack.getHeader().getVersion()));
                AddonInstaller.writerDataToGlobalFile(fileRes,list);
            }else {
                instruction();
            }
            loadSuccess();
        } else {
            // A missing file still switches the button to play but also shows the instruction
            // dialog, just as an unparsable manifest does.
            loadSuccess();
            instruction();
        }
    }

    private void instruction() {
        // The dialog cannot be cancelled, so it closes only through its positive button, whose
        // callback does nothing.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.load_successfully)
                .content(R.string.resource_instr)
                .onPositive(new OkCallback())
                .cancelable(false)
                .positiveText("\u041e\u043a")
                .show();
    }

    @Override
    public void failLoad() {
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
    }

    class RecoveryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The confirmation dialog opens from the interstitial callback. Only the positive
            // button is wired to ConfirmCallback, so Cancel deletes nothing.
            ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.warning)
                            .content(R.string.warning_message)
                            .onPositive(new ConfirmCallback())
                            .cancelable(false)
                            .positiveText("\u041e\u043a")
                            .negativeText("Cancel")
                            .show();
                    return null;
                }
            });
        }

        class ConfirmCallback implements MaterialDialog.SingleButtonCallback{

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Once the global file is deleted, the next setLoadSuccess starts a fresh
                        // list that holds only the new pack.
                        launcherStart.deleteRecursive(new File(Constant.PATH_GLOBAL_RESOURCE_PACK));
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.success)
                                .content(R.string.recovery_completed)
                                .cancelable(false)
                                .positiveText("\u041e\u043a")
                                .show();
                        return null;
                    }
                });
            }
        }
    }

    class InstallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Permission is requested only from this callback, so nothing is asked until
            // ExtraAdsManager invokes it.
            ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    checkStoragePermission();
                    return null;
                }
            });
        }
    }

    class OkCallback implements MaterialDialog.SingleButtonCallback{

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

        }
    }

}
