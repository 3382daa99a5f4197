/*
 * Converts project requests into domain models, and domain models into response summaries. It also
 * reshapes per-skill hour estimates between a flat form (date to a list of skill-to-hours maps)
 * and a nested per-team form. Incoming requests go through the map overloads that take a
 * ProjectRequest: they copy request fields onto a model builder and then pass it through the
 * inherited mapBase for the shared fields. Outgoing summaries go through map or mapWithUserTeam,
 * and mapOverride can then fill blank summary fields from a purchase order. The static
 * getProjectEstimatedHours turns a nested estimate back into the flat form, restoring the "WT-"
 * key prefix.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ProjectRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.project.ProjectResponseSummary;
import com.fs.ps.app.application.services.response.project.PurchaseOrderResponse;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectEstimateInfo;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectEstimateInfo.EstimateType;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectEstimateInfo.TeamEstimate;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectMapper extends BaseProjectMapper {

    /**
     * Parses the stored monthly skill-split JSON into the flat date-to-list form; it is read only
     * by mapProjectEstimate.
     */
    @Autowired
    private JsonUtils jsonUtils;

    /**
     * New projects start as NEW, not archived and not deleted. The two-argument overload builds
     * from this model's builder, so these defaults carry through unless a later step sets those
     * fields.
     */
    public ProjectModel map(ProjectRequest projectRequest) {
        ProjectModel projectModel =
                ProjectModel.builder()
                        .status(BaseProjectModel.Status.NEW)
                        .archived(false)
                        .deleted(false)
                        .build();
        return map(projectRequest, projectModel);
    }

    /**
     * The duplicate keeps every field of the source except these. The source id moves into
     * clonedFromId and the id is cleared. The monthly split JSON is dropped and the status is
     * reset to NEW. Start time becomes the current time, and completion is that time plus the
     * source's start-to-completion difference from DateUtils.
     */
    public ProjectModel mapForDuplicate(ProjectModel projectModel) {
        return projectModel
                .toBuilder()
                .clonedFromId(projectModel.getId())
                .id(null)
                .hoursUserSkillMonthlySplitJson(null)
                .estStartTime(DateUtils.getCurrentTimeStamp())
                .estCompletionTime(
                        DateUtils.addMsToTimestamp(
                                TimeUnit.MINUTES.toMillis(DateUtils.getTimeDifferenceInMinute(
                                        projectModel.getEstStartTime(),
                                        projectModel.getEstCompletionTime())),
                                DateUtils.getCurrentTimeStamp()))
                .status(BaseProjectModel.Status.NEW)
                .build();
    }

    /**
     * Builds on the existing model's builder, so any field not set here or in mapBase keeps its
     * current value. The request's id sets are stored as comma-separated strings, and its type
     * string is converted to the Type enum. The inherited mapBase result is cast back to
     * ProjectModel.
     */
    public ProjectModel map(ProjectRequest projectRequest, ProjectModel existingProjectModel) {
        return (ProjectModel) super.mapBase(
                existingProjectModel.toBuilder()
                        .code(projectRequest.getCode())
                        .purchaseOrderId(projectRequest.getPurchaseOrderId())
                        .type(BaseProjectModel.Type.valueFromString(projectRequest.getType()))
                        .orderBookRef(projectRequest.getOrderBookRef())
                        .location(projectRequest.getLocation())
                        .capexOpex(projectRequest.getCapexOpex())
                        .productName(projectRequest.getProductName())
                        .hasPPI(projectRequest.getHasPPI())
                        .automationEnabled(projectRequest.getAutomationEnabled())
                        .revisedEstEnabled(projectRequest.getRevisedEstEnabled())
                        .restrictedByUserTeamIds(
                                convertLongSetToCommaSeparatedString(
                                        projectRequest.getRestrictedByUserTeamIds()))
                        .restrictedByEmployeeIds(
                                convertLongSetToCommaSeparatedString(
                                        projectRequest.getRestrictedByEmployeeIds()))
                        .restrictedByEmployeeSkills(
                                convertSetToCommaSeparatedString(
                                        projectRequest.getRestrictedByEmployeeSkills()))
                        .build(),
                projectRequest);
    }

    /**
     * Lightweight summary with only identity and descriptive fields plus whatever the inherited
     * map adds. It carries no restrictions, estimates or purchase-order fields.
     */
    public ProjectResponseSummary mapBasic(ProjectModel projectModel) {
        return super.map(
                ProjectResponseSummary.builder()
                        .id(projectModel.getId())
                        .name(projectModel.getName())
                        .code(projectModel.getCode())
                        .summary(projectModel.getSummary())
                        .projectType(projectModel.getProjectType())
                        .category(projectModel.getCategory())
                        .build(),
                projectModel);
    }

    /**
     * Same as mapWithUserTeam with no team details, so any estimate built from the split JSON gets
     * a null team name.
     */
    public ProjectResponseSummary map(ProjectModel projectModel) {
        return mapWithUserTeam(projectModel, null);
    }

    /**
     * Reverses the request mapping: comma-separated restriction strings become sets again and the
     * type enum becomes a string. The same userTeamDetails serves as the owner details and names
     * the team in a generated estimate.
     */
    public ProjectResponseSummary mapWithUserTeam(
            ProjectModel projectModel, EmployeeResponse.UserTeamDetails userTeamDetails) {
        return (ProjectResponseSummary) super.mapBase(
                ProjectResponseSummary.builder()
                        .code(projectModel.getCode())
                        .purchaseOrderId(projectModel.getPurchaseOrderId())
                        .type(toStringVal(projectModel.getType()))
                        .orderBookRef(projectModel.getOrderBookRef())
                        .location(projectModel.getLocation())
                        .capexOpex(projectModel.getCapexOpex())
                        .productName(projectModel.getProductName())
                        .restrictedByUserTeamIds(
                                convertCommaStringToLongSet(
                                        projectModel.getRestrictedByUserTeamIds()))
                        .restrictedByEmployeeIds(
                                convertCommaStringToLongSet(
                                        projectModel.getRestrictedByEmployeeIds()))
                        .restrictedByEmployeeSkills(
                                convertCommaStringToSet(projectModel.getRestrictedByEmployeeSkills()))
                        .ownerUserTeamDetails(userTeamDetails)
                        .projectEstimate(mapProjectEstimate(projectModel, userTeamDetails))
                        .hasPPI(projectModel.getHasPPI())
                        .automationEnabled(projectModel.getAutomationEnabled())
                        .revisedEstEnabled(projectModel.getRevisedEstEnabled())
                        .build(),
                projectModel);
    }

    /**
     * A stored estimate is returned as is. Otherwise one is built from the split JSON, whose shape
     * is date to a list of skill-to-hours maps. Null is returned when neither is present.
     */
    private ProjectEstimateInfo mapProjectEstimate(
            ProjectModel projectModel, EmployeeResponse.UserTeamDetails userTeamDetails) {
        if (Objects.nonNull(projectModel.getProjectEstimate())) {
            return projectModel.getProjectEstimate();
        }
        Map<String, List<Map<String, Double>>> estimatedHoursBySkills =
                jsonUtils.getJsonObjectFromJson(projectModel.getHoursUserSkillMonthlySplitJson());

        if (Objects.nonNull(estimatedHoursBySkills)) {
            ProjectEstimateInfo projectEstimateInfo = new ProjectEstimateInfo();
            ProjectEstimateInfo.TeamEstimate teamEstimate = new ProjectEstimateInfo.TeamEstimate();
            // Map.of makes an immutable single-entry map, keyed by the project's user team id as a
            // string. teamEstimate is filled in after this line, which still works because the map
            // holds a reference to it.
            Map<String, TeamEstimate> estimateMap =
                    Map.of(String.valueOf(projectModel.getUserTeamId()), teamEstimate);
            projectEstimateInfo.setTeamEstimate(estimateMap);
            teamEstimate.setTeamName(
                    Objects.nonNull(userTeamDetails) ? userTeamDetails.getName() : null);
            // Nested result: date to estimate type to skill to a small map whose key says whether
            // the hours are manual or automation.
            Map<String, Map<EstimateType, Map<String, Map<String, Double>>>> estimates =
                    new HashMap<>();

            estimatedHoursBySkills
                    .keySet()
                    .forEach(
                            dateString -> {
                                // Built fresh for each date; it only ever receives the SKILL
                                // entry.
                                Map<EstimateType, Map<String, Map<String, Double>>>
                                        estimateTypeMapMap = new HashMap<>();
                                List<Map<String, Double>> estimatedHours =
                                        estimatedHoursBySkills.get(dateString);
                                // Dates without any skill hours are left out
                                if (CollectionUtils.isNotEmpty(estimatedHours)) {
                                    Map<String, Map<String, Double>> skillHourMap = new HashMap<>();
                                    estimatedHours.forEach(
                                            hoursMap -> {
                                                // Null or empty hour maps in a date's list add
                                                // nothing.
                                                if (Objects.nonNull(hoursMap)
                                                        && hoursMap.size() > 0) {
                                                    hoursMap.keySet()
                                                            .forEach(
                                                                    skillMapKey -> {
                                                                        if (StringUtils.isNoneBlank(
                                                                                skillMapKey)) {
                                                                            // A "WT-" prefix marks automation hours and is
                                                                            // stripped to give the skill name. For example,
                                                                            // "WT-Java"=4 becomes Java={estimateAutomation=4},
                                                                            // and "Java"=10 becomes Java={estimate=10}.
                                                                            String skillName =
                                                                                    skillMapKey
                                                                                                    .startsWith(
                                                                                                            "WT-")
                                                                                            ? skillMapKey
                                                                                                    .substring(
                                                                                                            3)
                                                                                            : skillMapKey;
                                                                            Map<String, Double>
                                                                                    newHourMap =
                                                                                            new HashMap<>();
                                                                            // A new inner map is put for each key, and
                                                                            // skillHourMap is shared by all hour maps of one
                                                                            // date. If "Java" and "WT-Java" both occur on a
                                                                            // date, only the one visited last is kept.
                                                                            skillHourMap.put(
                                                                                    skillName,
                                                                                    newHourMap);
                                                                            if (skillMapKey
                                                                                    .startsWith(
                                                                                            "WT-")) {
                                                                                newHourMap.put(
                                                                                        "estimateAutomation",
                                                                                        hoursMap.get(
                                                                                                skillMapKey));
                                                                            } else {
                                                                                newHourMap.put(
                                                                                        "estimate",
                                                                                        hoursMap.get(
                                                                                                skillMapKey));
                                                                            }
                                                                        }
                                                                    });
                                                    // Runs once per non-empty hour map, but it always
                                                    // puts the same skillHourMap instance, so repeating
                                                    // it has no further effect.
                                                    estimateTypeMapMap.put(
                                                            EstimateType.SKILL, skillHourMap);
                                                }
                                            });
                                    // Reached whenever the date's list is non-empty. If every
                                    // entry in that list was null or empty, the date still gets an
                                    // empty type map.
                                    estimates.put(dateString, estimateTypeMapMap);
                                }
                            });
            teamEstimate.setEstimates(estimates);
            return projectEstimateInfo;
        }
        return null;
    }

    /**
     * Purchase-order details, number and id always come from the purchase order, so
     * purchaseOrderResponse must not be null. For the other fields the summary's value wins and
     * the purchase order only fills gaps. Strings count as missing when blank, numbers when null,
     * and client names when the collection is empty.
     */
    public ProjectResponseSummary mapOverride(
            ProjectResponseSummary projectResponseSummary,
            PurchaseOrderResponse purchaseOrderResponse) {
        return projectResponseSummary
                .toBuilder()
                .purchaseOrderDetails(purchaseOrderResponse)
                .serviceLineEstimate(
                        validateServiceEstimate(
                                projectResponseSummary.getServiceLineEstimate(),
                                purchaseOrderResponse.getServiceLineEstimate()))
                .purchaseOrderNumber(purchaseOrderResponse.getPurchaseOrderNumber())
                .purchaseOrderId(purchaseOrderResponse.getId())
                .proposalNumber(
                        StringUtils.isNoneBlank(projectResponseSummary.getProposalNumber())
                                ? projectResponseSummary.getProposalNumber()
                                : purchaseOrderResponse.getProposalNumber())
                .estHours(
                        Objects.nonNull(projectResponseSummary.getEstHours())
                                ? projectResponseSummary.getEstHours()
                                : purchaseOrderResponse.getEstHours())
                .estToolHours(
                        Objects.nonNull(projectResponseSummary.getEstToolHours())
                                ? projectResponseSummary.getEstToolHours()
                                : purchaseOrderResponse.getEstToolHours())
                .estCost(
                        Objects.nonNull(projectResponseSummary.getEstCost())
                                ? projectResponseSummary.getEstCost()
                                : purchaseOrderResponse.getEstCost())
                .estHourlyRate(
                        Objects.nonNull(projectResponseSummary.getEstHourlyRate())
                                ? projectResponseSummary.getEstHourlyRate()
                                : purchaseOrderResponse.getEstHourlyRate())
                .accountName(
                        StringUtils.isNoneBlank(projectResponseSummary.getAccountName())
                                ? projectResponseSummary.getAccountName()
                                : purchaseOrderResponse.getAccountName())
                .teamName(
                        StringUtils.isNoneBlank(projectResponseSummary.getTeamName())
                                ? projectResponseSummary.getTeamName()
                                : purchaseOrderResponse.getTeamName())
                .clientNames(
                        CollectionUtils.isNotEmpty(projectResponseSummary.getClientNames())
                                ? projectResponseSummary.getClientNames()
                                : purchaseOrderResponse.getClientNames())
                .build();
    }

    /**
     * Keeps only the project's service lines that also have a non-null entry in the purchase
     * order. For example, project {A, B} with purchase order {A=x} gives {A}. If either map is
     * null, the project map is returned unchanged, and that includes null.
     */
    private Map<String, Map<String, Object>> validateServiceEstimate(
            Map<String, Map<String, Object>> projectServiceLineEstimate,
            Map<String, Map<String, Object>> purchaseOrderServiceLineEstimate) {
        if (Objects.nonNull(projectServiceLineEstimate)
                && Objects.nonNull(purchaseOrderServiceLineEstimate)) {
            return projectServiceLineEstimate.entrySet().stream()
                    .filter(
                            serviceLineEstimate ->
                                    Objects.nonNull(
                                            purchaseOrderServiceLineEstimate.get(
                                                    serviceLineEstimate.getKey())))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        }
        return projectServiceLineEstimate;
    }

    /**
     * Inverse of the estimate building for one estimate type and one team. The result maps each
     * date to a list of single-entry maps, each from a skill key to its hours. Returns null when
     * projectEstimateInfo is null, and an empty map when the team has no entry.
     */
    public static Map<String, List<Map<String, Double>>> getProjectEstimatedHours(
            EstimateType type, Long userTeamId, ProjectEstimateInfo projectEstimateInfo) {

        if (Objects.nonNull(projectEstimateInfo)) {
            Map<String, List<Map<String, Double>>> projectTeamEstimate = new HashMap<>();
            // Team entries are keyed by the id's string form, matching the key written in
            // mapProjectEstimate.
            ProjectEstimateInfo.TeamEstimate teamEstimate =
                    Objects.nonNull(projectEstimateInfo.getTeamEstimate())
                            ? projectEstimateInfo
                                    .getTeamEstimate()
                                    .get(String.valueOf(userTeamId))
                            : null;
            if (Objects.nonNull(teamEstimate)) {
                for (Map.Entry<String, Map<EstimateType, Map<String, Map<String, Double>>>>
                        entry : teamEstimate.getEstimates().entrySet()) {
                    String dateString = entry.getKey();
                    Map<EstimateType, Map<String, Map<String, Double>>> value = entry.getValue();
                    // Dates with no entry for the requested type are skipped entirely, so they do
                    // not appear in the result.
                    Map<String, Map<String, Double>> typeEstimate = value.get(type);
                    if (Objects.nonNull(typeEstimate)) {
                        final List<Map<String, Double>> finalEstimateList =
                                Objects.isNull(projectTeamEstimate.get(dateString))
                                        ? new ArrayList<>()
                                        : projectTeamEstimate.get(dateString);
                        // The date's list is put in the map before it is filled; the lambda below
                        // adds to this same instance.
                        projectTeamEstimate.put(dateString, finalEstimateList);
                        typeEstimate.forEach(
                                (skill, skillEstimateValue) -> {
                                    Map<String, Double> hoursMap = new HashMap<>();
                                    // An automation value takes precedence. For example,
                                    // Java={estimateAutomation=4} gives {"WT-Java"=4}, while
                                    // Java={estimate=10} gives {"Java"=10}. If a skill has both
                                    // values, only the "WT-" entry is emitted.
                                    if (Objects.nonNull(
                                            skillEstimateValue.get("estimateAutomation"))) {
                                        hoursMap.put(
                                                "WT-" + skill,
                                                skillEstimateValue.get("estimateAutomation"));
                                    } else {
                                        hoursMap.put(skill, skillEstimateValue.get("estimate"));
                                    }
                                    // Each skill becomes its own one-entry map in the list, which
                                    // is the same shape the split JSON holds.
                                    finalEstimateList.add(hoursMap);
                                });
                    }
                }
            }
            return projectTeamEstimate;
        }
        return null;
    }
}
