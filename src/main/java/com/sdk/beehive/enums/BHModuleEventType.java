/*
 * The module events that ModuleManager.tiggerModEvent hands to each module's hook.
 */
package com.sdk.beehive.enums;

/**
 * Its 18 constants match the 18 void hooks of IModuleProtocol one for one: ten activity events,
 * four application events and four module steps.
 */
public enum BHModuleEventType
{
    onActivityResult,
    onAcitivtyNewIntent,
    onAcitivtyResume,
    onAcitivtyPause,
    onAcitivtyDestroy,
    onAcitivtyStop,
    onAcitivtyStart,
    onAcitivtyRestart,
    onAcitivtyCreate,
    onAcitivtyConfigurationChanged,
    onApplicationCreate,
    onApplicationConfigurationChanged,
    onApplicationAttachBaseContext,
    onApplicationTerminate,
    modSetUp,
    modInit,
    modSplash,
    modQuickAction
}
