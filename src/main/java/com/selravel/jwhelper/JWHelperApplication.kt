/*
 * Sets up the Android application process. While the base context is attached, it installs
 * MultiDex, keeps a weak static reference to the context, builds the shared DetailedLoader on the
 * main-thread executor and configures ACRA with a crash dialog and an HTTP POST sender. Settings
 * are loaded lazily through waitUntilReady, which creates one AppSettingsLoader on first use and
 * passes later callers to it. When settings are ready or setup is needed, initPrimeTools wires
 * storage, decoders, library cache, search index and notes objects into the app's PrimeToolsImpl,
 * using the loader and context that attachBaseContext stored.
 */
package com.selravel.jwhelper

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.preference.PreferenceManager
import android.util.Log

import androidx.cardview.widget.DefBibleLookupImpl
import androidx.core.content.ContextCompat
import com.selravel.jwhelper.merged.ConfigUtils
import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.merged.MetadataRepo
import androidx.multidex.MultiDex
import com.selravel.jwhelper.merged.ZipUtil

import com.selravel.jwhelper.core.data.registry.DataFileRegistry
import com.selravel.jwhelper.core.AppEnvInfo
import com.selravel.jwhelper.core.settings.AppSettings
import com.selravel.jwhelper.core.settings.AppSettingsImpl
import com.selravel.jwhelper.core.settings.AppSettingsLoader
import com.selravel.jwhelper.core.settings.OnReadyCb
import com.selravel.jwhelper.core.storage.StorageException
import com.selravel.jwhelper.core.worker.DetailedLoader
import com.selravel.jwhelper.library.LibraryInfoCacheImpl
import com.selravel.jwhelper.library.blkey.BlKeyFactory
import com.selravel.jwhelper.notes.registry.NtsFileRegistry
import com.selravel.jwhelper.projects.StorageProjects
import com.selravel.jwhelper.search.PageSearch
import com.selravel.jwhelper.search.SearchLocaleRes
import com.selravel.jwhelper.search.index.IndexTaskManager
import com.selravel.jwhelper.ui.main.ContentViewModelFactory
import com.selravel.jwhelper.ui.main.HlPreview
import com.selravel.jwhelper.storage.StorageCached
import com.selravel.jwhelper.ui.UserMessageView

import java.io.File
import java.lang.ref.WeakReference

import net.danlew.android.joda.JodaTimeAndroid

import org.acra.ACRA
import org.acra.config.CoreConfigurationBuilder
import org.acra.config.DialogConfigurationBuilder
import org.acra.config.HttpSenderConfigurationBuilder
import org.acra.data.StringFormat
import org.acra.sender.HttpSender
import com.selravel.jwhelper.merged.ConverterManager

class JWHelperApplication : Application() {
    /**
     * Created with the Application itself at construction, before any base context exists; it is
     * handed to ZipUtil and gets its storageLocation later in initPrimeTools.
     */
    @JvmField
    val envInfo = AppEnvInfo(this)
    @JvmField
    var settingsLoader: AppSettingsLoader? = null
    @JvmField
    var mEnv: MenuHostHelper? = null
    /**
     * Built by the first initPrimeTools call and reused by later calls, which replace its settings
     * and dependent objects.
     */
    @JvmField
    var tools: PrimeToolsImpl? = null
    /**
     * Set in attachBaseContext and shared by the library cache, indexer, notes saver and both
     * PrimeToolsImpl instances built in initPrimeTools.
     */
    @JvmField
    var loader: DetailedLoader? = null

    /**
     * Runs before onCreate: the super call and MultiDex install come first so later lines can load
     * classes from secondary dex files.
     */
    public override fun attachBaseContext(context: Context) {
        attachBaseContextMultiDex(context)
        // Held weakly so the static companion field does not keep the context alive; getContext
        // returns null once it is collected.
        mContext = WeakReference(context)
        ZipUtil.envInfo = envInfo
        val handlerExecutor = ContextCompat.getMainExecutor(context)
        // The loader runs its callbacks through the main-thread executor and reports through a new
        // UserMessageView.
        loader = DetailedLoader(handlerExecutor, UserMessageView())
        // init crash reporter
        val builderNew = CoreConfigurationBuilder()
            .withBuildConfigClass(BuildConfig::class.java)
            .withReportFormat(StringFormat.JSON)
            .withPluginConfigurations(
                DialogConfigurationBuilder()
                    .withTitle(getString(R.string.app_name))
                    .withText(getString(R.string.crash_msg_app_crashed))
                    .withCommentPrompt(getString(R.string.crash_dialog_comment_prompt))
                    .withEmailPrompt(getString(R.string.crash_user_email_label))
                    .withPositiveButtonText(getString(R.string.crash_label_send))
                    .withResIcon(R.mipmap.ic_launcher)
                    .withEnabled(true)
                    .build(),
                HttpSenderConfigurationBuilder()
                    .withUri(ConfigUtils.serverUrl("https://crash-reports.example/debug_report"))
                    .withBasicAuthLogin("REPORT_LOGIN_PLACEHOLDER")
                    .withBasicAuthPassword("REPORT_PASSWORD_PLACEHOLDER")
                    .withHttpMethod(HttpSender.Method.POST)
                    .withEnabled(true)
                    .build()
            )

        // The dialog strings above are resolved with getString, which works only because
        // super.attachBaseContext has already run.
        ACRA.init(this, builderNew)
    }

    /**
     * super.attachBaseContext must come first, since MultiDex.install works on the application's
     * attached base context.
     */
    private fun attachBaseContextMultiDex(context: Context) {
        super.attachBaseContext(context)
        // MultiDex's public entry does the checks and the installation: it skips VMs with multidex
        // support and test contexts without ApplicationInfo, and throws when installation fails,
        // which stops startup since classes in secondary dex files could not be loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Joda time is initialised in onCreate, after attachBaseContext has already set up the
        // loader and crash reporting.
        JodaTimeAndroid.init(this);
    }

    /**
     * open config file, in case its not done already
     * Will be skipped, if existing configuration loader is working
     */
    fun waitUntilReady(cb: OnReadyCb) {
        // settingsLoader is assigned before its waitUntilReady is called, so a second caller
        // during loading takes the else branch and hands its callback straight to the same loader.
        if (settingsLoader == null) {
            // mEnv survives across calls, so it is built once from the default shared preferences
            // file, opened in private mode.
            if (mEnv == null) {
                val settings = getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(this),
                    MODE_PRIVATE
                )
                mEnv = MenuHostHelper(settings, envInfo, loader, 3.toByte())
            }
            settingsLoader = AppSettingsLoader(
                mEnv!!, MetadataRepo(mEnv!!)
            )
            // The wrapper adds application-level work before forwarding each outcome to cb; the
            // false flag matches the one used in the else branch.
            settingsLoader!!.waitUntilReady(object : OnReadyCb {
                override fun onSettingsReady(settings: AppSettingsImpl, open: Boolean) {
                    // Tools are wired before cb hears that settings are ready, so the caller can
                    // use app.tools at once.
                    initPrimeTools(this@JWHelperApplication, settings)

                    // remove stale info files
                    val storageLocation = envInfo.storageLocation
                    // Leftover online user info and update info files are deleted on each ready
                    // event; missing files are skipped and the result of delete is not checked.
                    val onlineFile = File(storageLocation.onlineUserInfoFilePath)
                    if (onlineFile.exists()) {
                        onlineFile.delete()
                    }
                    val updateFile = File(storageLocation.updateInfoFilePath)
                    if (updateFile.exists()) {
                        updateFile.delete()
                    }
                    cb.onSettingsReady(settings, open)
                }

                // Incompatible settings get no tools; the outcome is only forwarded.
                override fun onIncompatible(settings: AppSettingsImpl, errorType: Int) {
                    cb.onIncompatible(settings, errorType)
                }

                override fun onSetupNeeded(settings: AppSettingsImpl) {
                    // Setup still needs the tools, so they are built as on the ready path, but no
                    // stale files are removed.
                    initPrimeTools(this@JWHelperApplication, settings)
                    cb.onSetupNeeded(settings)
                }
            }, false)
        } else {
            //Settings are already loading, can directly delegate load request
            settingsLoader!!.waitUntilReady(cb, false)
        }
    }

    companion object {
        @JvmField
        var mContext: WeakReference<Context>? = null

        @JvmStatic
        fun getContext(): Context? {
            return mContext?.get()
        }

        @JvmStatic
        fun getAppVersionString(): String {
            // The !! throws NullPointerException if no context is stored or it has been collected;
            // a missing package yields the text unknown.
            val context: Context = getContext()!!
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "unknown"
            }
        }

        //Init all the basic application components.
        @JvmStatic
        fun initPrimeTools(app: JWHelperApplication, settings: AppSettingsImpl) {
            val envInfo = app.envInfo
            // Reusing app.tools keeps one PrimeToolsImpl when this runs more than once, for
            // example after setup and then after ready.
            val tools = app.tools ?: PrimeToolsImpl(0).also {
                app.tools = it
            }
            tools.settings = settings
            // storageLocation is replaced on each call with one rooted in the app's files, cache
            // and public Downloads directories, before any object below receives it.
            envInfo.storageLocation = MetadataRepo(
                app.filesDir,
                app.cacheDir,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            )

            //set basepath when available
            val basePathSetting = AppSettings.SET_BASEPATH
            val basepath = settings.getString(basePathSetting)
            // Without a saved base path the default location stays; a StorageException is only
            // logged, so startup continues with the default.
            if (basepath != null) {
                try {
                    envInfo.storageLocation.commitBasePath(basepath)
                } catch (se: StorageException) {
                    Log.e("StorageInfoFactory", "Problem setting storage", se)
                }
            }
            // A new listener for the base path and default local bible settings is registered on
            // each call.
            settings.addSettingChangeListener(AppEnvInfo.Creator(envInfo), basePathSetting, AppSettings.SET_DEFAULT_BIBLE_LOCAL)
            // This one instance is shared: decoderWorker wraps it, and StorageCached and
            // DefBibleLookupImpl both receive it.
            val decoderWorkerIsolating = HlPreview(envInfo.storageLocation)
            val decoderWorker = HlPreview(
                envInfo.storageLocation,
                decoderWorkerIsolating,
                10.toByte()
            )
            val cachedWorker = StorageCached(
                envInfo.storageLocation,
                decoderWorkerIsolating,
                9.toByte()
            )
            val loader = MetadataRepo(envInfo.storageLocation, decoderWorker, cachedWorker)
            val uiThreadContentExec = MenuHostHelper(envInfo.storageLocation)
            tools.appEnvInfo = envInfo
            val blKeyFactory = BlKeyFactory(DefBibleLookupImpl(settings, decoderWorkerIsolating))
            tools.blKeyFactory = blKeyFactory
            val searchLocale = SearchLocaleRes(getContext(), 2)
            val lib = LibraryInfoCacheImpl(
                loader, settings, blKeyFactory,
                envInfo, app.loader
            )
            tools.lib = lib
            // lib needs blKeyFactory and blKeyFactory needs lib, so the back reference is set once
            // both exist; indexer and lib, and ntsRegistry and ntsSaver, are linked the same way
            // below.
            blKeyFactory.bibleStructInfo = lib
            val indexManager = MetadataRepo(
                StorageProjects(envInfo.storageLocation),
                UserMessageView(),
                12.toByte()
            )
            val indexer = IndexTaskManager(indexManager, envInfo, uiThreadContentExec, lib)
            lib.indexManager = indexer
            tools.indexManager = indexManager
            tools.mAsyncTaskHandler = app.loader
            indexer.asyncLoader = app.loader
            // A second PrimeToolsImpl, built from the library, key factory, settings and search
            // locale, is stored on tools as mWolFactory.
            val wolFactory = PrimeToolsImpl(lib, blKeyFactory, settings, searchLocale, envInfo)
            wolFactory.mAsyncTaskHandler = app.loader
            wolFactory.messageLiveData = MenuHostHelper(
                lib, wolFactory,
                MenuHostHelper(loader, null, app.loader),
                15.toByte()
            )
            tools.mWolFactory = wolFactory
            val onDemandLoader = ConverterManager(wolFactory, settings, envInfo)
            // The on-demand loader gets a PageSearch over the same library cache before it is
            // attached to lib.
            onDemandLoader.iIntervalConverters = PageSearch(lib)
            lib.mOnDemandLoader = onDemandLoader
            val ntsRegistry = NtsFileRegistry(
                uiThreadContentExec,
                blKeyFactory,
                DataFileRegistry(0, envInfo, app.loader)
            )
            val ntsManager = MetadataRepo(lib, ntsRegistry, blKeyFactory, ContentViewModelFactory(tools), envInfo)
            val ntsSaver = ConverterManager(ntsRegistry, UserMessageView())
            // The notes saver uses the shared loader and the indexer, so notes saving reaches
            // both.
            ntsSaver.iPeriodConverters = app.loader
            ntsRegistry.ntsSaver = ntsSaver
            tools.ntsManager = ntsManager
            ntsSaver.iIntervalConverters = indexer
            // indexer receives ntsManager last, after both objects exist.
            indexer.ntsManager = ntsManager
        }
    }
}
