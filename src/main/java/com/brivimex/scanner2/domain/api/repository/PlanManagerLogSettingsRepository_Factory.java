/*
 * Supplies PlanManagerLogSettingsRepository instances to Dagger from one
 * PlanManagerLogSettingsInterface provider. The constructor only stores the provider, and get()
 * passes it to provideInstance(), which resolves it and builds a new repository on every call.
 * create() returns a factory over a provider, and newPlanManagerLogSettingsRepository() skips
 * providers for a caller that already has the interface.
 */
package com.brivimex.scanner2.domain.api.repository;

import com.brivimex.scanner2.domain.api.PlanManagerLogSettingsInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanManagerLogSettingsRepository_Factory implements Factory<PlanManagerLogSettingsRepository> {
  private final Provider<PlanManagerLogSettingsInterface> planManagerLogSettingsInterfaceProvider;

  public PlanManagerLogSettingsRepository_Factory(
      Provider<PlanManagerLogSettingsInterface> planManagerLogSettingsInterfaceProvider) {
    this.planManagerLogSettingsInterfaceProvider = planManagerLogSettingsInterfaceProvider;
  }

  @Override
  public PlanManagerLogSettingsRepository get() {
    return provideInstance(planManagerLogSettingsInterfaceProvider);
  }

  public static PlanManagerLogSettingsRepository provideInstance(
      Provider<PlanManagerLogSettingsInterface> planManagerLogSettingsInterfaceProvider) {
    // Resolving inside this static method lets get() and outside callers that have only a provider
    // share one construction path.
    return new PlanManagerLogSettingsRepository(planManagerLogSettingsInterfaceProvider.get());
  }

  public static PlanManagerLogSettingsRepository_Factory create(
      Provider<PlanManagerLogSettingsInterface> planManagerLogSettingsInterfaceProvider) {
    return new PlanManagerLogSettingsRepository_Factory(planManagerLogSettingsInterfaceProvider);
  }

  public static PlanManagerLogSettingsRepository newPlanManagerLogSettingsRepository(
      PlanManagerLogSettingsInterface planManagerLogSettingsInterface) {
    return new PlanManagerLogSettingsRepository(planManagerLogSettingsInterface);
  }
}
