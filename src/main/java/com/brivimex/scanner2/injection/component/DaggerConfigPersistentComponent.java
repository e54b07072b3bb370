/*
 * Builds a graph layered on an ApplicationComponent. Small adapter providers fetch shared objects
 * from it on each get(), and initialize() combines them with repository factories into two
 * DoubleCheck-cached presenters: one MainPresenter and one DeliveryQueuePresenter per component
 * instance. The four subcomponent methods each return a new inner object that reads those outer
 * fields, so activities injected through any ActivityComponent of the same instance receive the
 * same presenter objects. The inner classes set members through the MembersInjector helpers,
 * building RetroUpdateModel and NotificationTokenRetroRepository anew on each injection. The
 * application component must be given to Builder before build().
 */
package com.brivimex.scanner2.injection.component;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.ScanTypeManager;
import com.brivimex.scanner2.domain.api.StockItemInterface;
import com.brivimex.scanner2.domain.api.model.RetroUpdateModel;
import com.brivimex.scanner2.domain.api.repository.FileRetroRepository_Factory;
import com.brivimex.scanner2.domain.api.repository.NotificationTokenRetroRepository;
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository_Factory;
import com.brivimex.scanner2.domain.repository.FileRepository_Factory;
import com.brivimex.scanner2.domain.repository.StockItemRepository_Factory;
import com.brivimex.scanner2.injection.module.ActivityModule;
import com.brivimex.scanner2.injection.module.FragmentModule;
import com.brivimex.scanner2.injection.module.ServiceModule;
import com.brivimex.scanner2.injection.module.WorkerModule;
import com.brivimex.scanner2.notifications.NotificationService;
import com.brivimex.scanner2.notifications.NotificationService_MembersInjector;
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity;
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity_MembersInjector;
import com.brivimex.scanner2.ui.config.ConfigActivity;
import com.brivimex.scanner2.ui.deliveryqueue.DeliveryQueueActivity;
import com.brivimex.scanner2.ui.deliveryqueue.DeliveryQueuePresenter;
import com.brivimex.scanner2.ui.deliveryqueue.DeliveryQueuePresenter_Factory;
import com.brivimex.scanner2.ui.deliveryqueue.StockDeliveryQueueActivity;
import com.brivimex.scanner2.ui.deliveryqueue.StockDeliveryQueueActivity_MembersInjector;
import com.brivimex.scanner2.ui.overview.MainActivity;
import com.brivimex.scanner2.ui.overview.MainActivity_MembersInjector;
import com.brivimex.scanner2.ui.overview.MainPresenter;
import com.brivimex.scanner2.ui.overview.MainPresenter_Factory;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.RxEventBus;
import com.brivimex.scanner2.workers.UpdateWorker;
import com.brivimex.scanner2.workers.UpdateWorker_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {
  private ConfigManagerProvider configManagerProvider;

  private ScanTypeManagerProvider scanTypeManagerProvider;

  private RxEventBusProvider rxEventBusProvider;

  private StockItemInterfaceProvider stockItemInterfaceProvider;

  private ErrorUtilsProvider errorUtilsProvider;

  private FileRetroRepository_Factory fileRetroRepositoryProvider;

  private StockItemRetroRepository_Factory stockItemRetroRepositoryProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  private Provider<DeliveryQueuePresenter> deliveryQueuePresenterProvider;

  private ApplicationComponent applicationComponent;

  private DaggerConfigPersistentComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the adapter providers and repository factories must be assigned before the
   * presenter factories below capture them, or those factories would hold null.
   * applicationComponent is stored as well because the inner classes read it directly.
   */
  private void initialize(final Builder builder) {

    this.applicationComponent = builder.applicationComponent;
    // Each adapter keeps only the component reference and calls it on every get(), so caching
    // depends on the application component. With DaggerApplicationComponent, the config manager,
    // scan type manager, event bus and stock item interface come back as its cached single
    // objects, while errorUtils() yields a new one per call.
    this.configManagerProvider = new ConfigManagerProvider(builder.applicationComponent);
    this.scanTypeManagerProvider = new ScanTypeManagerProvider(builder.applicationComponent);
    this.rxEventBusProvider = new RxEventBusProvider(builder.applicationComponent);
    this.stockItemInterfaceProvider = new StockItemInterfaceProvider(builder.applicationComponent);
    // These two retro repository factories, and the StockItemRepository_Factory and
    // FileRepository_Factory passed below, are not wrapped in DoubleCheck, so this component does
    // not cache them.
    this.stockItemRetroRepositoryProvider = StockItemRetroRepository_Factory.create(stockItemInterfaceProvider);
    this.fileRetroRepositoryProvider = FileRetroRepository_Factory.create(stockItemInterfaceProvider);
    this.errorUtilsProvider = new ErrorUtilsProvider(builder.applicationComponent);
    // DoubleCheck keeps the first MainPresenter the factory returns, so every later get() on this
    // component, from any activity, returns that same object.
    this.mainPresenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(configManagerProvider, scanTypeManagerProvider, rxEventBusProvider, stockItemRetroRepositoryProvider, StockItemRepository_Factory.create(), fileRetroRepositoryProvider, FileRepository_Factory.create(), errorUtilsProvider));
    // Same caching for the delivery queue presenter; it shares the adapter providers and stock
    // item repository factories with MainPresenter but takes no file repositories.
    this.deliveryQueuePresenterProvider = DoubleCheck.provider(DeliveryQueuePresenter_Factory.create(configManagerProvider, scanTypeManagerProvider, rxEventBusProvider, stockItemRetroRepositoryProvider, StockItemRepository_Factory.create(), errorUtilsProvider));
  }

  /**
   * Each call returns a new ActivityComponentImpl. The module argument is not stored and the
   * instance holds no state of its own, so all of them draw presenters from the cached providers
   * of this outer object.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  @Override
  public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
    return new FragmentComponentImpl(fragmentModule);
  }

  @Override
  public WorkerComponent workerComponent(WorkerModule workerModule) {
    return new WorkerComponentImpl(workerModule);
  }

  @Override
  public ServiceComponent serviceComponent(ServiceModule serviceModule) {
    return new ServiceComponentImpl(serviceModule);
  }

  /**
   * Adapts one ApplicationComponent accessor to a Provider; checkNotNull turns a null return into
   * a NullPointerException with the given message instead of passing null into a factory.
   */
  private static class ConfigManagerProvider implements Provider<ConfigManager> {
    private final ApplicationComponent applicationComponent;

    ConfigManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ConfigManager get() {
      return Preconditions.checkNotNull(applicationComponent.configManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ScanTypeManagerProvider implements Provider<ScanTypeManager> {
    private final ApplicationComponent applicationComponent;

    ScanTypeManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ScanTypeManager get() {
      return Preconditions.checkNotNull(applicationComponent.scanTypeManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RxEventBusProvider implements Provider<RxEventBus> {
    private final ApplicationComponent applicationComponent;

    RxEventBusProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxEventBus get() {
      return Preconditions.checkNotNull(applicationComponent.rxEventBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class StockItemInterfaceProvider implements Provider<StockItemInterface> {
    private final ApplicationComponent applicationComponent;

    StockItemInterfaceProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public StockItemInterface get() {
      return Preconditions.checkNotNull(applicationComponent.stockItemInterface(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * In DaggerApplicationComponent, errorUtils() builds a new object per call, unlike the accessors
   * behind the other adapters, so each get() here can return a different ErrorUtils.
   */
  private static class ErrorUtilsProvider implements Provider<ErrorUtils> {
    private final ApplicationComponent applicationComponent;

    ErrorUtilsProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ErrorUtils get() {
      return Preconditions.checkNotNull(applicationComponent.errorUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Injects the activities; for ConfigActivity and DeliveryQueueActivity it sets nothing, so those
   * receive no fields through this component.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private ActivityComponentImpl(ActivityModule activityModule) {
    }

    /**
     * Built fresh on every call from four application component objects, each checked for null, so
     * each MainActivity injection gets its own RetroUpdateModel.
     */
    private RetroUpdateModel getRetroUpdateModel() {
      return new RetroUpdateModel(Preconditions.checkNotNull(applicationComponent.updateInterface(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.rxEventBus(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.preferencesUtil(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Also built per call; only the notification token interface is shared through the application
     * component.
     */
    private NotificationTokenRetroRepository getNotificationTokenRetroRepository() {
      return new NotificationTokenRetroRepository(Preconditions.checkNotNull(applicationComponent.notificationTokenInterface(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(AuthenticationActivity activity) {
      injectAuthenticationActivity(activity);
    }

    @Override
    public void inject(StockDeliveryQueueActivity activity) {
      injectStockDeliveryQueueActivity(activity);
    }

    /**
     * Nothing to inject, so the activity is left unchanged.
     */
    @Override
    public void inject(ConfigActivity activity) {
    }

    @Override
    public void inject(DeliveryQueueActivity activity) {
    }

    /**
     * Fields are set one after another on the given instance, and that same instance is returned.
     * The presenter comes from the cached provider, so two MainActivity objects injected by this
     * component share it, while RetroUpdateModel is new each time.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectConfigManager(instance, Preconditions.checkNotNull(applicationComponent.configManager(), "Cannot return null from a non-@Nullable component method"));
      MainActivity_MembersInjector.injectPresenter(instance, mainPresenterProvider.get());
      MainActivity_MembersInjector.injectRetroUpdateModel(instance, getRetroUpdateModel());
      MainActivity_MembersInjector.injectErrorUtils(instance, Preconditions.checkNotNull(applicationComponent.errorUtils(), "Cannot return null from a non-@Nullable component method"));
      MainActivity_MembersInjector.injectRxEventBus(instance, Preconditions.checkNotNull(applicationComponent.rxEventBus(), "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    private AuthenticationActivity injectAuthenticationActivity(AuthenticationActivity instance) {
      AuthenticationActivity_MembersInjector.injectNotificationTokenRetroRepository(instance, getNotificationTokenRetroRepository());
      return instance;
    }

    /**
     * The presenter is the cached DeliveryQueuePresenter, shared with any other
     * StockDeliveryQueueActivity injected through this component.
     */
    private StockDeliveryQueueActivity injectStockDeliveryQueueActivity(StockDeliveryQueueActivity instance) {
      StockDeliveryQueueActivity_MembersInjector.injectPresenter(instance, deliveryQueuePresenterProvider.get());
      return instance;
    }
  }

  /**
   * Declares no injection methods here; the module passed in is not stored.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private FragmentComponentImpl(FragmentModule fragmentModule) {
    }
  }

  /**
   * Injects UpdateWorker objects. As on the activity path, each injection gets a newly built
   * RetroUpdateModel, while the event bus comes from the application component.
   */
  private final class WorkerComponentImpl implements WorkerComponent {
    private WorkerComponentImpl(WorkerModule workerModule) {
    }

    @Override
    public void inject(UpdateWorker worker) {
      injectUpdateWorker(worker);
    }

    /**
     * Same construction as ActivityComponentImpl.getRetroUpdateModel(): update interface, event
     * bus, preferences and context, each checked for null, in that constructor order.
     */
    private RetroUpdateModel getRetroUpdateModel() {
      return new RetroUpdateModel(Preconditions.checkNotNull(applicationComponent.updateInterface(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.rxEventBus(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.preferencesUtil(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
    }

    private UpdateWorker injectUpdateWorker(UpdateWorker instance) {
      UpdateWorker_MembersInjector.injectRxEventBus(instance, Preconditions.checkNotNull(applicationComponent.rxEventBus(), "Cannot return null from a non-@Nullable component method"));
      UpdateWorker_MembersInjector.injectRetroUpdateModel(instance, getRetroUpdateModel());
      return instance;
    }
  }

  /**
   * Injects NotificationService with preferences from the application component and a
   * NotificationTokenRetroRepository created for that one injection.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private ServiceComponentImpl(ServiceModule serviceModule) {
    }

    @Override
    public void inject(NotificationService notificationService) {
      injectNotificationService(notificationService);
    }

    private NotificationTokenRetroRepository getNotificationTokenRetroRepository() {
      return new NotificationTokenRetroRepository(Preconditions.checkNotNull(applicationComponent.notificationTokenInterface(), "Cannot return null from a non-@Nullable component method"));
    }

    private NotificationService injectNotificationService(NotificationService instance) {
      NotificationService_MembersInjector.injectPreferencesUtil(instance, Preconditions.checkNotNull(applicationComponent.preferencesUtil(), "Cannot return null from a non-@Nullable component method"));
      NotificationService_MembersInjector.injectNotificationTokenRetroRepository(instance, getNotificationTokenRetroRepository());
      return instance;
    }
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when applicationComponent(...) was not called first, since
     * initialize() and every inner class read that component.
     */
    public ConfigPersistentComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerConfigPersistentComponent(this);
    }

    /**
     * A null argument fails here through checkNotNull; a second call replaces the earlier
     * component.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
